package com.cydetec.common.utils.kelog;

import java.util.Map;

/**
 * Lets low-level libraries write to the app's log collection without depending on it: the log
 * collector sets the listener; until then lines are dropped.
 */
public class KeLogPrintUtils {

    private static volatile KeLogPrintListener sListener;

    public static void setListener(KeLogPrintListener listener) {
        sListener = listener;
    }

    public static void keLogPrint(int type, int pri, String tag, String msg, Map<String, String> logextras) {
        KeLogPrintListener listener = sListener;
        if (listener != null) {
            listener.logPrint(type, pri, tag, msg, logextras);
        }
    }

    public static void keLogPrint(int type, int pri, String tag, String msg) {
        KeLogPrintListener listener = sListener;
        if (listener != null) {
            listener.logPrint(type, pri, tag, msg);
        }
    }
}
