package com.cydetec.sdk.analytics.visualmapping;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * Log of the visual mapping tool; silent unless {@link #LOG} is on (debuggable apps).
 */
public class LJVMLog {
    private static final String TAG = "LJVisualMapping/";

    public static boolean LOG = false;

    public static void d(String tag, String format, Object... args) {
        if (LOG) {
            Log.d(TAG + tag, format(format, args));
        }
    }

    public static void w(String tag, String format, Object... args) {
        if (LOG) {
            Log.w(TAG + tag, format(format, args));
        }
    }

    public static void e(String tag, String format, Object... args) {
        if (LOG) {
            Log.e(TAG + tag, format(format, args));
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (LOG) {
            Log.e(TAG + tag, msg, throwable);
        }
    }

    private static String format(String format, Object... args) {
        if (TextUtils.isEmpty(format) || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        return String.format(Locale.ROOT, format, args);
    }
}
