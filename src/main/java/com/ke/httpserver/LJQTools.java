package com.ke.httpserver;

import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

/**
 * Logging and small helpers of the crash and telemetry store. i, d and w log only while logging
 * is open (debug builds); e and release_e always log.
 */
public class LJQTools {
    private static final String TAG = "LJQ";
    private static volatile boolean sOpenLog = false;

    private LJQTools() {
    }

    public static boolean isOpenLog() {
        return sOpenLog;
    }

    public static void setOpenLog(boolean openLog) {
        sOpenLog = openLog;
    }

    public static void i(String msg, Object... args) {
        if (sOpenLog) {
            Log.i(TAG, format(msg, args));
        }
    }

    public static void d(String msg, Object... args) {
        if (sOpenLog) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void w(String msg, Object... args) {
        if (sOpenLog) {
            Log.w(TAG, format(msg, args));
        }
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    /**
     * An error that is logged in release builds too.
     */
    public static void release_e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    /**
     * With arguments, msg is a String.format pattern, e.g. ("type[%s]", "crash") gives
     * "type[crash]"; a pattern that does not fit its arguments is logged as it stands.
     */
    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(Locale.US, msg, args);
        } catch (Throwable e) {
            return msg;
        }
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static void requireParamNonNull(Object param) {
        if (param == null) {
            throw new IllegalArgumentException("param should not be null");
        }
    }

    /**
     * @return the lower-case hex MD5 of the UTF-8 bytes of str, or "" when it cannot be made
     */
    public static String md5(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * @return today's local midnight in milliseconds (the first moment of today)
     */
    public static long getStartTimeOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * @return tomorrow's local midnight in milliseconds (the first moment after today)
     */
    public static long getEndTimeOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getStartTimeOfToday());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }
}
