/*
 * Writes debug, info, warning and error messages to the Android log under one tag, but only while
 * LJCrashReport.isPrintLog is true, which stays false until init has stored parameters with
 * printing on. Each level has a plain form and a format form that formats with Locale.US, and
 * release_e is the one path that logs whatever the flag says.
 */
package com.ke.crashly;

import android.util.Log;

import java.util.Locale;

public class LJCLog {
    /**
     * One tag for every level, so all messages from this class can be filtered together in logcat.
     */
    private static String TAG = "HaiShen/LJCrash";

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

    /**
     * A call with a single String binds to i(String) above, not here; with arguments the format is
     * applied, e.g. ("sent %d", 3) logs "sent 3".
     */
    public static void i(String format, Object... args) {
        if (LJCrashReport.isPrintLog()) {
            if (format == null) {
                return;
            }
            String msg = format;
            // With no arguments the format string is logged as given, so a literal % in it is
            // never parsed.
            if (args != null && args.length != 0) {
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
     * Not gated by isPrintLog, so errors passed here are logged even with printing off; e
     * delegates here only after checking the flag.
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
