package com.ke.crashly.crash.anr.utils;

import com.ke.crashly.LJCLog;

/**
 * Reports a fault of the message monitor itself (a failed hook or lookup) to the crash log; the
 * monitor goes on without the missing detail.
 */
public class ExceptionReporter {

    public static void reportException(String where, String message) {
        LJCLog.release_e("message monitor fault in %s: %s", where, message);
    }
}
