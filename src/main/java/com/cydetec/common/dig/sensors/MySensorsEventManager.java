/*
 * Lazily created singleton that owns one background HandlerThread and runs submitted Runnables on
 * it one at a time, in the order they were posted.
 */
package com.cydetec.common.dig.sensors;

import android.os.Handler;
import android.os.HandlerThread;

public class MySensorsEventManager {

    private static final String TAG = "MySensorsEventManager";

    private static volatile MySensorsEventManager sInstance;

    public static MySensorsEventManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (sInstance == null) {
            synchronized (MySensorsEventManager.class) {
                if (sInstance == null) {
                    sInstance = new MySensorsEventManager();
                }
            }
        }

        return sInstance;
    }

    private final HandlerThread mHandlerThread;
    private final Handler mHandler;

    private MySensorsEventManager() {

        mHandlerThread = new HandlerThread("my_sensors_event_send_thread");
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    public void send(Runnable runnable) {
        // Returns at once; the runnable runs later on the background thread, which this class
        // never quits.
        mHandler.post(runnable);
    }
}
