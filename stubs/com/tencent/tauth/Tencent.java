// Stand-in of the QQ open SDK's entry point (com.tencent.tauth.Tencent, not served): there is no QQ
// app or QQ sign-in service on this host. login() authorizes at once, as a user who accepts in QQ
// would: it answers the listener on the main thread with {ret, openid, access_token, expires_in},
// the openid being fixed per app id on this device (kept in SharedPreferences) and the access token
// new for each login. Only the members the login SDK calls.
// Share (the members the share library calls): shareToQQ and shareToQzone hand the share's params to
// QQ as an intent (action SEND, package com.tencent.mobileqq, with the app id and whether it goes to
// QZone) started for a result; QQ's answer comes back to onActivityResultData: OK completes, a
// cancel cancels, any other result is an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    public static final int REQUEST_SHARE = 10100;
    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_TO_QZONE = "toQzone";
    private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

    private final String mAppId;
    private final Context mContext;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        SharedPreferences sp = mContext.getSharedPreferences("tencent_tauth_stub", Context.MODE_PRIVATE);
        String openId = sp.getString(mAppId, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sp.edit().putString(mAppId, openId).apply();
        }
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            response.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
        return 0;
    }

    /** Login results arrive through login()'s listener here, so only a share's result is QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_SHARE) {
            return false;
        }
        if (listener != null) {
            if (resultCode == Activity.RESULT_OK) {
                listener.onComplete(new JSONObject());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCancel();
            } else {
                listener.onError(new UiError(resultCode, null, null));
            }
        }
        return true;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, false);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, true);
    }

    private void share(Activity activity, Bundle params, boolean toQzone) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE_NAME);
        intent.putExtras(params);
        intent.putExtra(EXTRA_APP_ID, mAppId);
        intent.putExtra(EXTRA_TO_QZONE, toQzone);
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    public void logout(Context context) {
    }
}
