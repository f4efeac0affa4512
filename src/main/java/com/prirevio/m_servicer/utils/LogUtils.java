/*
 * log prints at debug level only while DebugEnv.isDebug() is true, whereas logEv always logs under
 * the tag "logEv".
 */
package com.prirevio.m_servicer.utils;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String msg) {
        if(DebugEnv.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void logEv(String msg) {
        Log.d("logEv", msg);
    }

}
