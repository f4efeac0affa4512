package com.cydetec.common.utils.kelog;

import java.util.Map;

/**
 * Receives the log lines that libraries hand to {@link KeLogPrintUtils}.
 */
public interface KeLogPrintListener {

    void logPrint(int type, int pri, String tag, String msg, Map<String, String> logextras);

    void logPrint(int type, int pri, String tag, String msg);
}
