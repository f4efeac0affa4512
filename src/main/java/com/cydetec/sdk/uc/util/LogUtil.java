/*
 * Forwards to android.util.Log at info, debug, warn and error levels, but only while the static
 * logEnable flag is true. The flag starts false, so nothing is logged until logEnable(true) is
 * called.
 */
package com.cydetec.sdk.uc.util;

import android.util.Log;

/**
 * Log
 * <p>
 * 处理 Android Log 工具类
 */

public class LogUtil {
    /**
     * Public, so it can also be written directly; logEnable(boolean) sets the same field.
     */
    public static boolean logEnable = false;

    public static void logEnable(boolean b) {
        logEnable = b;
    }

    /**
     * The two-argument forms pass a null Throwable, so Log prints the message alone.
     */
    public static void i(String tag, String message) {
        if (logEnable) {
            Log.i(tag, message, null);
        }
    }

    public static void i(String tag, String message, Throwable throwable) {
        if (logEnable) {
            Log.i(tag, message, throwable);
        }
    }

    public static void d(String tag, String message) {
        if (logEnable) {
            Log.d(tag, message, null);
        }
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (logEnable) {
            Log.d(tag, message, throwable);
        }
    }

    public static void w(String tag, String message) {
        if (logEnable) {
            Log.w(tag, message, null);
        }
    }

    public static void w(String tag, String message, Throwable throwable) {
        if (logEnable) {
            Log.w(tag, message, throwable);
        }
    }

    public static void e(String tag, String message) {
        if (logEnable) {
            Log.e(tag, message, null);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (logEnable) {
            Log.e(tag, message, throwable);
        }
    }
}
