/*
 * Static logging helpers that tag each message with a fixed prefix plus a caller-supplied sub-tag.
 * The i, w, e and d overloads return early on an empty message and do nothing further otherwise,
 * so calls such as those in BorderTransFormation.transform produce no output. Only release_e and
 * release_w write to android.util.Log.
 */
package com.cydetec.imageloader2.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class LJImageLog {
    /**
     * 默认的TAG前缀
     */
    private static String TAG = "LJImageLoader/";

    public static void i(String subTag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
    }

    public static void i(String subTag, String msg, Object... args) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
    }


    public static void w(String subTag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
    }

    public static void w(String subTag, String msg, Object... args) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
    }

    public static void e(String subTag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

    }

    public static void e(String subTag, String msg, Object... args) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
    }

    public static void d(String subTag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
    }

    public static void d(String subTag, String format, Object... args) {
        if (TextUtils.isEmpty(format)) {
            return;
        }
    }

    /**
     * Formats with Locale.US only when args are given, so a message containing % with no args is
     * logged as written; the tag is the prefix plus subTag, so subTag "Net" gives
     * "LJImageLoader/Net".
     */
    public static void release_e(String subTag, String format, Object... args) {
        if (TextUtils.isEmpty(format)) {
            return;
        }

        String msg = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        Log.e(TAG + subTag, msg);
    }

    /**
     * Same empty check and formatting rule as release_e, written at warning level.
     */
    public static void release_w(String subTag, String format, Object... args) {
        if (TextUtils.isEmpty(format)) {
            return;
        }

        String msg = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        Log.w(TAG + subTag, msg);
    }
}
