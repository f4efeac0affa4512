package com.ke.ljplugin.helper;

import android.util.Log;

/**
 * The plug-in framework's log.
 */
public class LogDebug {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
