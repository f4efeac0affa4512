/*
 * Coalesces analytics upload requests into a delayed run on a dedicated background looper thread.
 * delayedUpload arms a one-shot timer whose delay is clamped to 5–15 seconds, and it ignores calls
 * made while a timer is armed. When the timer fires, the shared AnalyticsUploader sends the stored
 * events on that thread. The flag is then cleared so the next call can arm a new timer.
 */
package com.cydetec.sdk.analytics.internal.upload;

import android.os.Handler;
import android.os.HandlerThread;

import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;

public class AnalyticsDelayedUploadManager {
    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile AnalyticsDelayedUploadManager sInstance = null;

    public static final long DEFAULT_DELAYED_TIME = 10000L;
    private static final String TAG = "AnalyticsDelayedUploader";
    private static final long MIN_DELAYED_TIME = 5000L;
    private static final long MAX_DELAYED_TIME = 15000L;



    private final HandlerThread mHandlerThread;
    /**
     * True from arming the timer until the upload callback has finished.
     */
    private volatile boolean mTickingFlag;
    private long mDelayedTime;
    private AnalyticsUploader mAnalyticsUploader;
    private final Handler mTimerHandler;

    public static AnalyticsDelayedUploadManager getInstance() {
        if (sInstance == null) {
            synchronized (AnalyticsDelayedUploadManager.class) {
                if (sInstance == null) {
                    sInstance = new AnalyticsDelayedUploadManager();
                }
            }
        }
        return sInstance;
    }

    private AnalyticsDelayedUploadManager() {
        // Uploads run on this thread, so the network and database work and the uploader's latch
        // wait stay off the caller's thread.
        mHandlerThread = new HandlerThread("analytics_delayed_upload_data_thread");
        mHandlerThread.start();
        mTimerHandler = new Handler(mHandlerThread.getLooper());
        mAnalyticsUploader = new AnalyticsUploader();

    }

    /**
     * Example: 3000 is raised to 5000, 20000 is lowered to 15000, and 10000 is kept.
     */
    public void delayedUpload(long delayedTime) {
        if (mTickingFlag) {
            return;
        }

        mTickingFlag = true;
        if (delayedTime < MIN_DELAYED_TIME) {
            mDelayedTime = MIN_DELAYED_TIME;
        } else if (delayedTime > MAX_DELAYED_TIME) {
            mDelayedTime = MAX_DELAYED_TIME;
        } else {
            mDelayedTime = delayedTime;
        }

        Runnable timerCallback = new Runnable() {
            @Override
            public void run() {
                try {
                    mAnalyticsUploader.handleActionUploadAnalyticsData();
                } catch (Throwable e) {
                    LJAnalyticsLog.d(TAG, "upload exception:" + e.toString());
                }
                // Runs after the catch, so the flag is cleared even when the upload throws.
                mTickingFlag = false;
            }
        };
        mTimerHandler.postDelayed(timerCallback, mDelayedTime);
    }

}
