package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

/**
 * Stand-in for the OPPO (HeyTap) push SDK (not served; there is no OPPO push service on this
 * host): push is supported on phones made by OPPO; registering issues this app a register id,
 * kept until unregistered. Results come on the main thread to the service given to register.
 */
public class HeytapPushManager {

    private static final String KEY_REGISTER_ID = "register_id";

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static SharedPreferences sPrefs;
    private static ICallBackResultService sCallback;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean needLog) {
        sPrefs = context.getApplicationContext().getSharedPreferences("heytap_push", Context.MODE_PRIVATE);
    }

    public static boolean isSupportPush(Context context) {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void register(Context context, String appKey, String appSecret, final ICallBackResultService callback) {
        sCallback = callback;
        String registerId = sPrefs.getString(KEY_REGISTER_ID, null);
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
            sPrefs.edit().putString(KEY_REGISTER_ID, registerId).commit();
        }
        final String result = registerId;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(0, result);
            }
        });
    }

    public static void unRegister() {
        sPrefs.edit().remove(KEY_REGISTER_ID).commit();
        final ICallBackResultService callback = sCallback;
        if (callback != null) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onUnRegister(0);
                }
            });
        }
    }

    /**
     * There is no notification-permission prompt of the push service on this host.
     */
    public static void requestNotificationPermission() {
    }
}
