/*
 * Declares a logger whose default methods pass each level straight to android.util.Log and return
 * its result, so implementations override only what they want to redirect. Debug output goes
 * through debugger(tag, msg), which does nothing by default.
 */
package com.cydetec.router2.i;

import android.util.Log;

public interface ILogger {

    default void debugger(String msg) {
        // Wraps the text in brackets and DEBUGGABLE markers under a fixed tag before handing it to
        // the two-argument form.
        debugger("Router-ILogger", "[DEBUGGABLE] <<<" + msg + " >>>");
    }


    /**
     * For DEBUGGABLE Only
     */
    default void debugger(String tag, String msg) {
    }

    default int v(String tag, String msg) {
        return Log.v(tag, msg);
    }

    default int v(String tag, String msg, Throwable tr) {
        return Log.v(tag, msg, tr);
    }

    default int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    default int d(String tag, String msg, Throwable tr) {
        return Log.d(tag, msg, tr);
    }


    default int w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    default int w(String tag, String msg, Throwable tr) {
        return Log.w(tag, msg, tr);
    }

    default int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    default int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }

    default int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    default int i(String tag, String msg, Throwable tr) {
        return Log.i(tag, msg, tr);
    }

    /**
     * With nothing overridden, this logger writes to Log and drops all debugger output.
     */
    static ILogger empty() {
        return new ILogger() {
        };
    }
}
