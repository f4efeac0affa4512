/*
 * Gives the process one queue that writes analytics events to the database on a handler thread at
 * background priority, so callers never wait on disk writes. Single events and lists are posted as
 * messages and inserted in the order they were sent.
 */
package com.cydetec.sdk.analytics.internal.storage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.prirevio.viewtracker.internal.globals.ViewTrackerConfig;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.storage.db.AnalyticsDb;

import java.util.List;

/**
 * @desc: 存储管理器
 */
public class AnalyticsStorageManager {
    private static final String HANDLER_THREAD_NAME = "analytics_storage_events_queue";

    /**
     * Holder idiom: the instance, and with it the handler thread, is created on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        static AnalyticsStorageManager sInstance = new AnalyticsStorageManager();
    }

    public static AnalyticsStorageManager getInstance() {
        return InstanceHolder.sInstance;
    }

    final private Handler mHandler;
    private final HandlerThread mHandlerThread = new HandlerThread(HANDLER_THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);

    private AnalyticsStorageManager() {
        mHandlerThread.start();
        mHandler = new EventsHandler(mHandlerThread.getLooper());
    }

    public void insertEvent(AnalyticsEventBean event) {
        // The flag is checked when the call is made, so events sent while analytics is closed are
        // dropped. AnalyticsDb checks the flag again when the message is handled.
        if (ViewTrackerConfig.analyticsOpen) {
            mHandler.obtainMessage(EventsHandler.MSG_ANALYTICS_EVENT, event)
                    .sendToTarget();
        }
    }

    public void insertEventList(List<AnalyticsEventBean> eventList) {
        // The handler receives this same list object, so any change made to it before the message
        // is handled is seen by the batch insert.
        if (ViewTrackerConfig.analyticsOpen) {
            mHandler.obtainMessage(EventsHandler.MSG_ANALYTICS_EVENT_LIST, eventList)
                    .sendToTarget();
        }
    }

    private static class EventsHandler extends Handler {
        private static final int MSG_ANALYTICS_EVENT = 1;
        private static final int MSG_ANALYTICS_EVENT_LIST = 2;

        EventsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // An unknown message code matches no case and is ignored.
            switch (msg.what) {
                case MSG_ANALYTICS_EVENT:
                    AnalyticsDb.getInstance().insertEvent((AnalyticsEventBean) msg.obj);
                    break;
                case MSG_ANALYTICS_EVENT_LIST:
                    AnalyticsDb.getInstance().insertEventInBatch((List<AnalyticsEventBean>) msg.obj);
                    break;
            }
        }
    }
}
