package com.cydetec.common.log.internal;

import android.util.Log;

import com.cydetec.common.log.LogSdk;
import com.cydetec.common.log.dependency.LogDependency;

/**
 * The log SDK's own messages: to logcat only (never into the log files it writes), in a debug app.
 */
public class LogHelper {

    public static void internalLog(int priority, String tag, String msg) {
        LogDependency dependency = LogSdk.getDependency();
        if (dependency != null && dependency.isDebug()) {
            Log.println(priority, tag, msg);
        }
    }
}
