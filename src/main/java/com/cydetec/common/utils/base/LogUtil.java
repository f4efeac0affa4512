package com.cydetec.common.utils.base;

import android.util.Log;

import com.cydetec.common.utils.CommonSdk;

/**
 * Android log for the common libraries; writes only in a debug app (see {@link CommonSdk}).
 */
public class LogUtil {

    private static boolean enabled() {
        CommonSdk.ICommonSdkDependency dependency = CommonSdk.getDependency();
        return dependency != null && dependency.isDebug();
    }

    public static void i(String tag, String msg) {
        if (enabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (enabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (enabled()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enabled()) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }

    /**
     * Logs in a release app too.
     */
    public static void dForceLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void wForceLog(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void eForceLog(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (enabled()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (enabled()) {
            Log.v(tag, String.valueOf(msg), tr);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (enabled()) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (enabled()) {
            Log.i(tag, String.valueOf(msg), tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (enabled()) {
            Log.w(tag, String.valueOf(msg), tr);
        }
    }
}
