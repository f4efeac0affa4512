package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.util.VivoPushException;

import java.util.UUID;

/**
 * Stand-in for the vivo push SDK (not served; there is no vivo push service on this host): push is
 * supported on phones made by vivo; turning push on issues this app a register id, turning it off
 * drops it. Results come on the main thread.
 */
public class PushClient {

    private static final String KEY_REG_ID = "reg_id";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final SharedPreferences mPrefs;

    private PushClient(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public void initialize() throws VivoPushException {
        if (!isSupport()) {
            throw new VivoPushException("not a vivo phone");
        }
    }

    public boolean isSupport() {
        return "VIVO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void turnOnPush(final IPushActionListener listener) {
        if (mPrefs.getString(KEY_REG_ID, null) == null) {
            mPrefs.edit().putString(KEY_REG_ID, UUID.randomUUID().toString().replace("-", "")).commit();
        }
        post(listener, 0);
    }

    public void turnOffPush(final IPushActionListener listener) {
        mPrefs.edit().remove(KEY_REG_ID).commit();
        post(listener, 0);
    }

    public String getRegId() {
        return mPrefs.getString(KEY_REG_ID, null);
    }

    private void post(final IPushActionListener listener, final int state) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(state);
            }
        });
    }
}
