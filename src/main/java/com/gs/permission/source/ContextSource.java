/*
 * Adapts a plain Context to the Source operations, with each method branching on whether that
 * context is an Activity. Permission requests are only issued from an Activity. Other contexts
 * start activities in a new task, and a rationale query falls back to a reflective lookup on the
 * PackageManager.
 */
package com.gs.permission.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Method;

public class ContextSource extends Source{
    private Context mContext;

    public ContextSource(Context ctx) {
        mContext = ctx;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode) {
        if (mContext instanceof Activity) {
            ((Activity) mContext).requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (mContext instanceof Activity)
            mContext.startActivity(intent);
        else {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (mContext instanceof Activity)
            ((Activity) mContext).startActivityForResult(intent, requestCode);
        else {
            // Without an Activity no result can be delivered, so the intent is simply started and
            // the request code is dropped.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @Override
    public boolean isShowRationalePermission(String permission) {
        // Rationale prompts exist only from API 23, so older releases always report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        if (mContext instanceof Activity){
            Activity activity = (Activity) mContext;
            activity.shouldShowRequestPermissionRationale(permission);
            ActivityCompat.shouldShowRequestPermissionRationale(activity,permission);
            return ((Activity) mContext).shouldShowRequestPermissionRationale(permission);
        }else{
            PackageManager pm = mContext.getPackageManager();
            Class clz = pm.getClass();
            try {
                // getMethod finds only public methods on the runtime class; if none exists or the
                // call fails, the catch below leads to false.
                Method method = clz.getMethod("shouldShowRequestPermissionRationale", String.class);
                if (!method.isAccessible())
                    method.setAccessible(true);
                boolean isShow = (boolean) method.invoke(pm, permission);
                return isShow;
            } catch (Exception ignore) {

            }
            return false;
        }
    }
}
