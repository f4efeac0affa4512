/*
 * Writes messages to the Android log under its own tag, used by the native crash and ANR upload
 * paths in LJCrashReport so those lines can be filtered apart from the general crash log. Each
 * level prints only while LJCrashReport.isPrintLog is true; the format forms use Locale.US and
 * skip formatting when no arguments are given.
 */
package com.ke.crashly;

import android.util.Log;

import java.util.Locale;

public class LJNCLog {
    /**
     * A separate tag from LJCLog, so native crash and ANR messages show apart in logcat.
     */
    private static String TAG = "HaiShen/LJNCrash";
    public static void i(String msg) {
        if (LJCrashReport.isPrintLog()) {
            Log.i(TAG, msg, null);
        }
    }

    public static void d(String msg) {
        if (LJCrashReport.isPrintLog()) {
            Log.d(TAG, msg, null);
        }
    }

    public static void w(String msg) {
        if (LJCrashReport.isPrintLog()) {
            Log.w(TAG, msg, null);
        }
    }

    public static void e(String msg) {
        if (LJCrashReport.isPrintLog()) {
            Log.e(TAG, msg, null);
        }
    }

    public static void i(String format, Object... args) {
        if (LJCrashReport.isPrintLog()) {
            if (format == null) {
                return;
            }
            String msg = format;
            if (args != null && args.length != 0) {
                // For example ("result:%b", true) logs "result:true"; a null format returns before
                // anything is logged.
                msg = String.format(Locale.US, format, args);
            }
            Log.i(TAG, msg);
        }
    }

    public static void d(String format, Object... args) {
        if (LJCrashReport.isPrintLog()) {
            if (format == null) {
                return;
            }
            String msg = format;
            if (args != null && args.length != 0) {
                msg = String.format(Locale.US, format, args);
            }
            Log.d(TAG, msg);
        }
    }

    public static void w(String format, Object... args) {
        if (LJCrashReport.isPrintLog()) {
            if (format == null) {
                return;
            }
            String msg = format;
            if (args != null && args.length != 0) {
                msg = String.format(Locale.US, format, args);
            }
            Log.w(TAG, msg);
        }
    }

    public static void e(String format, Object... args) {
        if (LJCrashReport.isPrintLog()) {
            release_e(format, args);
        }
    }

    /**
     * Ungated: LJCrashReport calls this when the upload helper cannot be obtained, so that failure
     * is logged even with printing off.
     */
    public static void release_e(String format, Object... args) {
        if (format == null) {
            return;
        }
        String msg = format;
        if (args != null && args.length != 0) {
            msg = String.format(Locale.US, format, args);
        }
        Log.e(TAG, msg);
    }
}
