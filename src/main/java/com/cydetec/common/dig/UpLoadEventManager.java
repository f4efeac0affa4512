/*
 * Relays a local broadcast to registered callbacks. init registers one receiver for
 * UPLOAD_EVENT_ACTION with LocalBroadcastManager, and each matching broadcast calls onUpLoadEvent
 * on every registered callback. The singleton must be initialised before callbacks are registered;
 * registration before init is refused with an error log. The callback list is guarded by its own
 * monitor, which registration and dispatch share.
 */
package com.cydetec.common.dig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpLoadEventManager {
    public final static String UPLOAD_EVENT_ACTION = "sdk_cydetec_dig_upload_event_action";

    private static final String TAG = "UpLoadEventManager";
    private static volatile UpLoadEventManager sInstance;

    public static UpLoadEventManager getInstance() {
        if (sInstance == null) {
            synchronized (UpLoadEventManager.class) {
                if (sInstance == null) {
                    sInstance = new UpLoadEventManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Callbacks are called in registration order. The same callback added twice is called twice,
     * and a null entry is kept but skipped on dispatch.
     */
    private final List<UpLoadEventCallback> mCallbacks = new ArrayList<>();

    private UpLoadEventManager() {

    }

    interface UpLoadEventCallback {
        /**
         * 埋点上传
         */
        void onUpLoadEvent();
    }

    /**
     * Guards init so the receiver is registered only once, even if init is called from several
     * threads.
     */
    private AtomicBoolean mInit = new AtomicBoolean(false);

    public void init(Context context) {
        if (mInit.compareAndSet(false, true)) {
            DigLog.i(TAG, "start to init a UpLoadEventManager.");
            UpLoadEventBroadCastReceiver socketBroadCastReceiver = new UpLoadEventBroadCastReceiver();
            LocalBroadcastManager.getInstance(context).
                    registerReceiver(socketBroadCastReceiver,
                            new IntentFilter(UPLOAD_EVENT_ACTION));
        } else {
            DigLog.i(TAG, "the UpLoadEventManager has already init!");
        }
    }

    public void registerEventCallBack(UpLoadEventCallback callback) {
        // compareAndSet(true, true) only checks that init has run; it never changes the flag.
        if (mInit.compareAndSet(true, true)) {
            synchronized (mCallbacks) {
                mCallbacks.add(callback);
            }
        } else {
            DigLog.e(TAG, "before registerEventCallBack, the UpLoadEventManager should call init() first !");
        }
    }

    private class UpLoadEventBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so callbacks run there while
            // holding the list's lock. Any registration on another thread waits until they return.
            if (intent.getAction().equals(UPLOAD_EVENT_ACTION)) {
                synchronized (mCallbacks) {
                    for (UpLoadEventCallback onUploadEventCallback : mCallbacks) {
                        if (onUploadEventCallback != null) {
                            onUploadEventCallback.onUpLoadEvent();
                        }
                    }
                }
            }
        }
    }
}
