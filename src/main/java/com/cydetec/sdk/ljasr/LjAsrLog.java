package com.cydetec.sdk.ljasr;

import android.util.Log;

/**
 * Log of the ASR SDK; debug and info lines only once printEnable(true) was called.
 */
public class LjAsrLog {
    private static volatile boolean sPrintEnable;

    public static void printEnable(boolean enable) {
        sPrintEnable = enable;
    }

    public static void d(String tag, String msg) {
        if (sPrintEnable) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sPrintEnable) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
