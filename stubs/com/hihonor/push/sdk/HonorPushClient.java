package com.hihonor.push.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Honor push SDK (not served; there is no Honor push service on this host):
 * push is supported on phones made by Honor; after init it issues this app a push token, kept
 * until deleted. Results come on the main thread.
 */
public class HonorPushClient {

    private static final String KEY_TOKEN = "token";
    private static final int ERROR_NOT_INITIALIZED = 1;

    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SharedPreferences mTokens;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void init(Context context, boolean isAutoInitEnabled) {
        mTokens = context.getApplicationContext().getSharedPreferences("honor_push_token", Context.MODE_PRIVATE);
    }

    public void getPushToken(final HonorPushCallback<String> callback) {
        if (mTokens == null) {
            postFailure(callback);
            return;
        }
        String token = mTokens.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            mTokens.edit().putString(KEY_TOKEN, token).commit();
        }
        final String result = token;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    public void deletePushToken(final HonorPushCallback<Void> callback) {
        if (mTokens == null) {
            postFailure(callback);
            return;
        }
        mTokens.edit().remove(KEY_TOKEN).commit();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null);
            }
        });
    }

    private void postFailure(final HonorPushCallback<?> callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ERROR_NOT_INITIALIZED, "not initialized");
            }
        });
    }
}
