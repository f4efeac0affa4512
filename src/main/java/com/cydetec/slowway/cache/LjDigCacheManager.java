/*
 * Buffers JSON array elements and hands them in batches to a LjDigCacheCallBack. A flush happens
 * when the buffer reaches a count limit, or when a timer expires; that timer is started by the
 * first elements to enter an empty buffer. Parsing, appending and every flush run on one
 * single-thread executor, so they never overlap. The timer fires on its own HandlerThread and then
 * queues its flush onto that same executor. The constructor clamps both limits and starts the
 * threads, so cacheData can be called as soon as an instance exists.
 */
package com.cydetec.slowway.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.cydetec.slowway.LjDigLog;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LjDigCacheManager {

    private final static String TAG = "LjDigCacheManager";
    private static final int TIMER_MESSAGE_ID = 1;

    private static final int DEFAULT_MAX_CACHE_COUNT = 20;
    private static final int DEFAULT_TIME_CHECK_BUFFER = 2000;
    public static final int MAX_CACHE_COUNT = 100;
    public static final int MAX_EXPIRE_TIME = 60000;

    private int mMaxCacheCount;
    private int mTimeCheckBuffer;

    private List<JsonElement> mCacheBuffer = new CopyOnWriteArrayList<>();
    private Executor mWriteExecutor;
    private HandlerThread mHandlerThread;
    private Handler mTimerHandler;
    private LjDigCacheCallBack mCacheCallBack;

    public LjDigCacheManager(int maxCacheCount, int timeCheckBuffer, LjDigCacheCallBack cacheCallBack) {
        // Example: 150 becomes 100 and -5 becomes 20. A value of 0 is kept, which makes every
        // non-empty batch flush at once, because size >= 0 always holds.
        if (maxCacheCount > MAX_CACHE_COUNT) {
            mMaxCacheCount = MAX_CACHE_COUNT;
        } else if (maxCacheCount < 0) {
            mMaxCacheCount = DEFAULT_MAX_CACHE_COUNT;
        } else {
            mMaxCacheCount = maxCacheCount;
        }

        // Example: 90000 becomes 60000 and -1 becomes 2000; the result is the delay in
        // milliseconds before a partly filled buffer is flushed.
        if (timeCheckBuffer > MAX_EXPIRE_TIME) {
            mTimeCheckBuffer = MAX_EXPIRE_TIME;
        } else if (timeCheckBuffer < 0) {
            mTimeCheckBuffer = DEFAULT_TIME_CHECK_BUFFER;
        } else {
            mTimeCheckBuffer = timeCheckBuffer;
        }

        LjDigLog.d(TAG, "mMaxCacheCount:" + mMaxCacheCount + ";mTimeCheckBuffer:" + mTimeCheckBuffer);

        mCacheCallBack = cacheCallBack;
        init();
    }

    private void init() {
        mWriteExecutor = Executors.newSingleThreadExecutor();
        mHandlerThread = new HandlerThread("Slowway-Cache-Thread");
        mHandlerThread.start();
        mTimerHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Removes any other pending timer message, so one expiry leads to one flush.
                mTimerHandler.removeMessages(TIMER_MESSAGE_ID);
                cacheTimeOut();
            }
        };
    }

    public void cacheData(String jsonDataArrays) {
        if (TextUtils.isEmpty(jsonDataArrays)) {
            return;
        }
        // subscribeOn moves the filter and the subscriber onto the write executor, so the buffer
        // only changes on that thread. An item passes the filter only when the buffer has reached
        // the count limit.
        Observable.just(jsonDataArrays)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        JsonArray jsonArrays = null;
                        try {
                            JsonParser parse = new JsonParser();
                            jsonArrays = parse.parse(s).getAsJsonArray();
                            // Empty arrays, and text that is not a JSON array, are dropped without
                            // touching the buffer or the timer.
                            if (jsonArrays.size() == 0) {
                                return false;
                            }
                        } catch (Throwable e) {
                            LjDigLog.w(TAG, "cacheData e:" + e);
                            return false;
                        }
                        // The size is read before appending, so the timer starts only for the
                        // batch that enters an empty buffer; later batches share that deadline.
                        // Example: with a limit of 20 and an empty buffer, 5 elements arrive and
                        // arm the timer, then 15 more bring the count to 20 and trigger a flush.
                        int size = mCacheBuffer.size();
                        Iterator<JsonElement> iterator = jsonArrays.iterator();
                        while (iterator.hasNext()) {
                            JsonElement next = iterator.next();
                            if (next != null) {
                                mCacheBuffer.add(next);
                            }
                        }
                        if (size == 0) {
                            mTimerHandler.sendEmptyMessageDelayed(TIMER_MESSAGE_ID, mTimeCheckBuffer);
                        }
                        return mCacheBuffer.size() >= mMaxCacheCount;
                    }
                })
                .subscribeOn(Schedulers.from(mWriteExecutor))
                .subscribe(new Subscriber<String>() {
                    @Override

                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LjDigLog.d(TAG, "cacheData cache e:" + e.toString());
                    }

                    @Override
                    public void onNext(String jsonDataArrays) {
                        // The pending timer is removed so the emptied buffer is not flushed again
                        // on expiry; the next batch into the empty buffer arms a fresh timer.
                        if (mCacheBuffer.size() >= mMaxCacheCount) {
                            mTimerHandler.removeMessages(TIMER_MESSAGE_ID);
                        }
                        LjDigLog.d(TAG, "reach max count,dump all cached data.");
                        dumpAllCachedData();
                    }
                });
    }

    private void dumpAllCachedData() {
        LjDigLog.d(TAG, "dumpAllCachedData >> size:" + mCacheBuffer.size());
        if (mCacheCallBack != null) {
            // The callback receives the live list, which is cleared as soon as the callback
            // returns, so it must copy any elements it needs later.
            mCacheCallBack.onReadyProcessCache(mCacheBuffer);
        }
        mCacheBuffer.clear();
    }

    private void cacheTimeOut() {
        // The dummy item only serves to get onto the write executor, so a timeout flush cannot
        // interleave with an append or a count-triggered flush.
        Observable.just("")
                .subscribeOn(Schedulers.from(mWriteExecutor))
                .toSingle()
                .subscribe(new SingleSubscriber<String>() {
                    @Override
                    public void onSuccess(String ignored) {
                        LjDigLog.d(TAG, "reach expire time,dump all cached data.");
                        dumpAllCachedData();
                    }

                    @Override
                    public void onError(Throwable error) {
                        LjDigLog.d(TAG, "cacheTimeOut onError:" + error.toString());
                    }
                });
    }
}
