/*
 * Opens an Activity for a page id. The id is resolved to a class name through RouteTable, that
 * class is loaded by name, and the caller's Bundle is read for launch options before the whole
 * Bundle is attached as the "data" extra. A single shared instance is created lazily with
 * double-checked locking.
 */
package com.cydetec.sdk.uc.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LoginRouterImp implements ILoginRouter {

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed object when
     * another thread created it.
     */
    private static volatile LoginRouterImp sInstance;

    private LoginRouterImp() {

    }

    public static LoginRouterImp getInstance() {
        if(sInstance == null) {
            synchronized (LoginRouterImp.class) {
                if(sInstance == null)
                    sInstance = new LoginRouterImp();
            }
        }
        return sInstance;
    }

    @Override
    public void turnToPage(Context context, String pageId, Bundle bundle) {
        try {
            if(bundle == null) {
                bundle = new Bundle();
            }

            // A page id missing from the activity map, such as any FRAGMENT_ id, gives no loadable
            // class, and no page opens.
            Intent intent = new Intent(context, Class
                    .forName(RouteTable.getPageClass(pageId)));

            // The option keys are read from the same Bundle that is forwarded, so the target
            // Activity also receives them inside "data".
            int uc_activity_flag = bundle.getInt("uc_activity_flag", 0);
            boolean activity_forresult = bundle.getBoolean("activity_forresult", false);
            int activity_forresult_requestcode = bundle.getInt("activity_forresult_requestcode", 0);

            // setFlags replaces all flags on the intent. A value of 0 or a negative value leaves
            // the intent's default flags.
            if(uc_activity_flag > 0) {
                intent.setFlags(uc_activity_flag);
            }

            // Outside an Activity NEW_TASK is added to any uc_activity_flag set above.
            if(!(context instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // The Bundle is never null at this point, because a null argument was replaced above.
            intent.putExtra("data", bundle);

            // A result is requested only when the context is an Activity. Otherwise a plain
            // startActivity is used and no result comes back. The Bundle is also passed as the
            // activity options.
            if(activity_forresult && (context instanceof Activity)){
                ((Activity)context).startActivityForResult(intent, activity_forresult_requestcode, bundle);
            } else {
                context.startActivity(intent);
            }


        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }



}
