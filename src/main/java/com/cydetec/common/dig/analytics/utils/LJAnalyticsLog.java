/*
 * Wraps LogUtil so that every call gets a fixed tag prefix. The format overloads build their
 * message with String.format under Locale.US, and the Throwable overloads append the exception's
 * string form. The release_ variants go through LogUtil's force-log methods, while the others use
 * the plain level methods.
 */
package com.cydetec.common.dig.analytics.utils;

import android.text.TextUtils;

import com.cydetec.common.utils.base.LogUtil;

import java.util.Locale;

public class LJAnalyticsLog {

    /**
     * Prepended to caller tags, so the tag "AnalyticsTools" is logged as
     * "LjTrace/LJAnalyticsLog/AnalyticsTools".
     */
    private static String TAG = "LjTrace/LJAnalyticsLog/";

    public static boolean LOG = false;

    /**
     * Two String arguments bind to this overload rather than the varargs one, so the message is
     * logged verbatim.
     */
    public static void i(String tag, String msg) {
        LogUtil.i(TAG + tag, msg);
    }

    public static void d(String tag, String msg) {
        LogUtil.d(TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        LogUtil.w(TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.e(TAG + tag, msg);
    }

    /**
     * A null or empty format drops the call silently. With no args the format is logged as-is, so
     * a literal '%' is not parsed, and Locale.US keeps digits and separators the same on every
     * device locale.
     */
    public static void i(String tag, String format, Object... args) {
        if (TextUtils.isEmpty(format)) {
            return;
        }
        String msg = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        LogUtil.i(TAG + tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        if (TextUtils.isEmpty(format)) {
            return;
        }
        String msg = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        LogUtil.d(TAG + tag, msg);
    }

    public static void w(String tag, String format, Object... args) {
        if (TextUtils.isEmpty(format)) {
            return;
        }
        String msg = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        LogUtil.w(TAG + tag, msg);
    }

    public static void e(String tag, String format, Object... args) {
        if (TextUtils.isEmpty(format)) {
            return;
        }
        String msg = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        LogUtil.e(TAG + tag, msg);
    }

    /**
     * The throwable is joined by string concatenation, so only its toString reaches the log, with
     * no stack trace; a null throwable prints "e:null".
     */
    public static void i(String tag, String msg, Throwable throwable) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        LogUtil.i(TAG + tag, msg + " e:" + throwable);
    }

    public static void d(String tag, String msg, Throwable throwable) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        LogUtil.d(TAG + tag, msg + " e:" + throwable);
    }

    /**
     * These two pass the caller's tag through without the prefix, and they log even when msg is
     * empty.
     */
    public static void w(String tag, String msg, Throwable throwable) {
        LogUtil.w(tag, msg + " e:" + throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        LogUtil.e(tag, msg + " e:" + throwable);
    }

    public static void release_e(String tag, String format, Object... args) {
        if (TextUtils.isEmpty(format)) {
            return;
        }
        String msg = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        LogUtil.eForceLog(TAG + tag, msg);
    }

    /**
     * getUiCodeImpl calls this with a pre-built message and no args, so that message takes the
     * verbatim branch and is logged without formatting.
     */
    public static void release_w(String tag, String format, Object... args) {
        if (TextUtils.isEmpty(format)) {
            return;
        }
        String msg = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        LogUtil.wForceLog(TAG + tag, msg);
    }
}
