/*
 * Starts two named background HandlerThreads when the class is first loaded. It hands out a
 * Handler bound to each looper, so monitor work and I/O work post to separate threads.
 */
package com.ke.crashly.crash.anr.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Create HandlerThread than run in singleton
 */
public final class HandlerThreadFactory {
    /**
     * Both threads start during static initialisation and are never quit here. Each getter returns
     * the same Handler on every call.
     */
    private static HandlerThreadWrapper sMonitorThread = new HandlerThreadWrapper("monitor");
    private static HandlerThreadWrapper sIOThread = new HandlerThreadWrapper("monitor-io");

    private HandlerThreadFactory() {
        throw new InstantiationError("Must not instantiate this class");
    }

    public static Handler getMonitorThreadHandler() {
        return sMonitorThread.getHandler();
    }

    public static Handler getMonitorIOThreadHandler() {
        return sIOThread.getHandler();
    }

    static public class HandlerThreadWrapper {
        private Handler handler = null;

        public HandlerThreadWrapper(String name) {
            // getLooper blocks until the started thread has created its looper, so the handler is
            // ready when the constructor returns.
            HandlerThread mHandlerThread = new HandlerThread("haishen-anr-" + name);
            mHandlerThread.start();
            handler = new Handler(mHandlerThread.getLooper());
        }

        public Handler getHandler() {
            return handler;
        }

    }
}
