package com.cydetec.common.dig;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered clients to send, once the delay after the first request has passed. While
 * a send is pending, further requests join it.
 */
class DelayedSendEventManager {

    interface DelayedSendEventCallback {
        void onDelayedSendEvent();
    }

    private static volatile DelayedSendEventManager sInstance;

    static DelayedSendEventManager getInstance() {
        if (sInstance == null) {
            synchronized (DelayedSendEventManager.class) {
                if (sInstance == null) {
                    sInstance = new DelayedSendEventManager();
                }
            }
        }
        return sInstance;
    }

    private final List<DelayedSendEventCallback> mCallbacks = new ArrayList<>();
    private final Handler mTimerHandler;
    private volatile boolean mTickingFlag;

    private DelayedSendEventManager() {
        HandlerThread handlerThread = new HandlerThread("dig_delayed_send_thread");
        handlerThread.start();
        mTimerHandler = new Handler(handlerThread.getLooper());
    }

    void registerEventCallBack(DelayedSendEventCallback callback) {
        synchronized (mCallbacks) {
            mCallbacks.add(callback);
        }
    }

    synchronized void delayedSend(long delay) {
        if (mTickingFlag) {
            return;
        }
        mTickingFlag = true;
        mTimerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTickingFlag = false;
                synchronized (mCallbacks) {
                    for (DelayedSendEventCallback callback : mCallbacks) {
                        callback.onDelayedSendEvent();
                    }
                }
            }
        }, delay);
    }
}
