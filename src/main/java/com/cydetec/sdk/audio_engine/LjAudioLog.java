package com.cydetec.sdk.audio_engine;

import android.util.Log;

/**
 * Log of the audio engine (logcat).
 */
public class LjAudioLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
