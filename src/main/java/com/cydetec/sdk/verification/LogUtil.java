/*
 * Wraps android.util.Log so that error, debug and info messages are written only after logging is
 * switched on through logEnable; it starts off. The one-argument forms use the fixed TAG, and the
 * two-argument forms use the tag the caller passes.
 */
package com.cydetec.sdk.verification;

import android.util.Log;

@SuppressWarnings({"WeakerAccess", "unused"})
public class LogUtil {

    // Static flag shared by the whole process; VerificationCodeView.logEnable writes it too.
    private static boolean mLogEnable = false;

    private static final String TAG = "VerificationCodeView";

    public static void logEnable(boolean bEnable) {
        mLogEnable = bEnable;
    }

    public static boolean isDebug(){
        return mLogEnable;
    }

    public static void e(String content) {
        if (isDebug()) {
            Log.e(TAG, content);
        }
    }

    public static void e(String tag, String content) {
        if (isDebug()) {
            Log.e(tag, content);
        }
    }

    public static void d(String content) {
        if (isDebug()) {
            Log.d(TAG, content);
        }
    }

    public static void d(String tag, String content) {
        if (isDebug()) {
            Log.d(tag, content);
        }
    }

    public static void i(String content) {
        if (isDebug()) {
            Log.i(TAG, content);
        }
    }

    public static void i(String tag, String content) {
        if (isDebug()) {
            Log.i(tag, content);
        }
    }
}
