package com.cydetec.sdk.push.log;

import android.util.Log;

import com.cydetec.sdk.push.PushManager;

/**
 * The push SDK's log: the host app's log dependency when init was given one, else logcat.
 */
public class LogImpl {

    private LogImpl() {
    }

    public static void d(String tag, String msg) {
        ILogDependency dependency = PushManager.getInstance().getLogDependency();
        if (dependency != null) {
            dependency.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        ILogDependency dependency = PushManager.getInstance().getLogDependency();
        if (dependency != null) {
            dependency.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        ILogDependency dependency = PushManager.getInstance().getLogDependency();
        if (dependency != null) {
            dependency.e(tag, msg, throwable);
        } else {
            Log.e(tag, msg, throwable);
        }
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
