package com.cydetec.slowway;

import android.util.Log;

/**
 * The uploader's log: to logcat only when the client's config asks for it (isPrintLog).
 */
public class LjDigLog {

    private static volatile boolean sPrintLog;

    static void setPrintLog(boolean printLog) {
        sPrintLog = printLog;
    }

    public static void d(String tag, String msg) {
        if (sPrintLog) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sPrintLog) {
            Log.w(tag, msg);
        }
    }
}
