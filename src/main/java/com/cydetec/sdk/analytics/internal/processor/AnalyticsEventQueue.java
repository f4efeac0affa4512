/*
 * Buffers analytics events in memory, writes them to the database in batches, and then starts an
 * upload. Each event gets the global action data, is appended to the buffer on a single-thread
 * write executor, and is passed as JSON to any registered listeners. A buffered batch is flushed
 * on a background handler thread either ten seconds after buffering starts or as soon as ten
 * events are waiting, whichever comes first, and callers can also force a flush. Within this
 * class, flushes are started only by messages to that handler thread, so they run one at a time
 * against the shared buffer.
 */
package com.cydetec.sdk.analytics.internal.processor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cydetec.common.dig.DigUtils;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.AnalyticsInputEventListener;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.storage.db.AnalyticsDb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AnalyticsEventQueue {
    private static final String TAG = "AnalyticsEventQueue";
    /**
     * Events not yet written to the database. It is copy-on-write so the flush thread can take a
     * snapshot while the write executor keeps appending.
     */
    private final List<AnalyticsEventBean> mItemList = new CopyOnWriteArrayList<>();
    /**
     * A single thread, so each buffer append and the size checks after it run one event at a time,
     * in arrival order.
     */
    private Executor mWriteExecutor = Executors.newSingleThreadExecutor();

    /**
     * 缓存间隔-10秒
     */
    private static final int TIME_CHECK_BUFFER = 10000;//保存-10秒
    /**
     * Once the buffer holds this many events, it is flushed at once instead of waiting for the
     * timer.
     */
    private static final int MAX_CACHE_COUNT = 10;//最大-10个
    /**
     * Handler message codes: TIMER_MESSAGE_ID is the delayed timeout scheduled by cacheEvent, and
     * TIMER_FLUSH_CACHE_2_DB asks for a flush right away.
     */
    private static final int TIMER_MESSAGE_ID = 1;
    private static final int TIMER_FLUSH_CACHE_2_DB = 2;

    final private HandlerThread mHandlerThread;
    final private Handler mTimerHandler;

    public AnalyticsEventQueue() {
        mHandlerThread = new HandlerThread("analytics_delayed_upload_data_thread");
        mHandlerThread.start();
        mTimerHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == TIMER_MESSAGE_ID) {
                    // Removes any other pending timeout, because cacheEvent can queue more than
                    // one and this flush covers them all.
                    mTimerHandler.removeMessages(TIMER_MESSAGE_ID);
                    LogUtil.d(TAG, Thread.currentThread().getName() + ": flushCache2DB");
                    flushCache2DB();
                } else if (msg.what == TIMER_FLUSH_CACHE_2_DB) {
                    flushCache2DB();
                }
            }
        };
    }

    void addInputEvent(AnalyticsEventBean event) {
        // Global action data is copied onto the event as extra properties before buffering. A null
        // map leaves the event unchanged.
        Map<String, String> eventActionData = DigUtils.getEventActionData();
        if (eventActionData != null) {
            Set<String> keys = eventActionData.keySet();
            for (String key : keys) {
                event.mEventData.addProperty(key, eventActionData.get(key));
            }
        }

        cacheEvent(event);

        // Listeners are told only after the event is buffered, and each one receives the event
        // serialized to JSON.
        if (AnalyticsSdk.getAnalyticsInputEventListener() == null) {
            return;
        }
        List<AnalyticsInputEventListener> list = AnalyticsSdk.getAnalyticsInputEventListener();
        for (AnalyticsInputEventListener listener : list) {
            listener.onInputEvent(JsonTools.toJson(event));
        }
    }

    void postProcessAndSaveEvents() {
        if (mTimerHandler != null) {
            // Asks for an immediate flush on the handler thread instead of flushing on the
            // caller's thread.
            mTimerHandler.sendEmptyMessage(TIMER_FLUSH_CACHE_2_DB);
        }
    }

    void flushCache2DB() {
        // Without the SDK dependency nothing is written or uploaded, and the buffer is kept for a
        // later flush.
        if (AnalyticsSdk.getDependency() == null) {
            LJAnalyticsLog.i(TAG, "flushCache2DB >> sdk not init yet. AnalyticsSdkDependency is null! ");
            return;
        }
        ArrayList<AnalyticsEventBean> tempBufList = null;
        // Copies first and then removes only the copied events. An event added after the copy
        // stays buffered for the next batch.
        if (CollectionUtil.isNotEmpty(mItemList)) {
            tempBufList = new ArrayList<>(mItemList);
            for (int i = 0; i < tempBufList.size(); i++) {
                mItemList.remove(0);
            }
            // Inserts the batch synchronously on this thread. An upload attempt follows whether or
            // not the buffer had any events.
            AnalyticsDb.getInstance().insertEventInBatch(tempBufList);
        }
        //尝试上传
        AnalyticsUploadManager.getInstance().startUploadAnalyticsData();
    }

    @SuppressLint("CheckResult")
    void cacheEvent(AnalyticsEventBean event) {
        if (event != null) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.i(TAG, "===========================================\n");
                LJAnalyticsLog.i(TAG, "cacheEvent: " + JsonTools.toPrettyJsonString(event));
                LJAnalyticsLog.i(TAG, "===========================================\n");
            }
            // The append and the timer bookkeeping run in map on the write executor. The filter
            // lets the chain reach onNext only once the buffer holds at least ten events.
            Observable.just(event).map(new Func1<AnalyticsEventBean, Void>() {
                @Override
                public Void call(AnalyticsEventBean bean) {
                    mItemList.add(bean);
                    //1.如果缓存时间不够 2.之前没有缓存 则 重置"缓存过时"消息
                    boolean cacheTimeEnough = mItemList.size() == 1 ? true : false;
                    boolean cacheNotTimeout = !mTimerHandler.hasMessages(TIMER_MESSAGE_ID);
                    if (cacheTimeEnough || cacheNotTimeout) {
                        mTimerHandler.sendEmptyMessageDelayed(TIMER_MESSAGE_ID, TIME_CHECK_BUFFER);
                    }
                    return null;
                }
            }).filter(new Func1<Void, Boolean>() {//缓存数量不够 => 不继续处理
                @Override
                public Boolean call(Void aVoid) {
                    return mItemList.size() >= MAX_CACHE_COUNT;
                }
            }).subscribeOn(Schedulers.from(mWriteExecutor)).subscribe(new Subscriber<Void>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d(TAG, "saveDiffDataWithBuffer cache e:" + e.toString());
                }

                @Override
                public void onNext(Void aVoid) {
                    // A flush triggered by size replaces the pending timeout, so the next event
                    // starts a fresh ten-second window.
                    if (mItemList.size() >= MAX_CACHE_COUNT) {//如果超过了最大缓存数量=》去除"缓存超时"
                        mTimerHandler.removeMessages(TIMER_MESSAGE_ID);
                    }
                    mTimerHandler.sendEmptyMessage(TIMER_FLUSH_CACHE_2_DB);
                }
            });
        }
    }
}
