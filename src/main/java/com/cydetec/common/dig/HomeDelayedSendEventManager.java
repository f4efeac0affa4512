/*
 * Schedules a delayed, single pending upload of cached events on its own background looper. The
 * singleton starts a HandlerThread when it is constructed. init must then set the upload policy
 * and uploader from the config, and delayedSend posts one task that flushes buffered data and
 * hands the upload to DigUtils. While a task is pending, further delayedSend calls are ignored, so
 * a burst of calls collapses into one upload.
 */
package com.cydetec.common.dig;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.List;

import okhttp3.Interceptor;

/**
 * 延时发送事件
 */
public class HomeDelayedSendEventManager {
    private static final String TAG = "HomeDelayedSendEventManager";

    /**
     * Set by init from the config's server type and read by the posted task.
     */
    private int mUploadPolicy;
    //用于定时检索数据库内容的工作线程
    private final HandlerThread mHandlerThread = new HandlerThread("dig_delayed_send_data_thread");
    private final Handler mTimerHandler;
    /**
     * True from the moment a task is posted until it runs. It is volatile because the handler
     * thread clears it while callers read it under the method lock.
     */
    private volatile boolean mTickingFlag;
    DigUpload mUploadApi;

    private static volatile HomeDelayedSendEventManager sInstance;
    public static HomeDelayedSendEventManager getInstance() {
        if (sInstance == null) {
            synchronized (HomeDelayedSendEventManager.class) {
                if (sInstance == null) {
                    sInstance = new HomeDelayedSendEventManager();
                }
            }
        }
        return sInstance;
    }

    private HomeDelayedSendEventManager() {
        mHandlerThread.start();
        mTimerHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Must run before delayedSend, since without an uploader nothing is scheduled. Calling it
     * again replaces the policy and uploader used by tasks that run afterwards.
     */
    public void init(List<Interceptor> interceptors,final DigConfig config) {
        //根据配置文件的serverType来进行上传策略的设置
        mUploadPolicy = DigUtils.getUploadPolicyByServerType(config.getServerType());
        mUploadApi = new DigUpload(config, interceptors);
    }

    public synchronized void delayedSend(long delay){
        if (mTickingFlag) {
            return;
        }
        mTickingFlag = true;
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("66666666666666",System.currentTimeMillis()+"----");
                    DigUtils.uploadDatafromDB(mUploadPolicy, mUploadApi,true);
                    // The flag is cleared once the upload is handed to the executor, not when the
                    // upload finishes. A new delayedSend can therefore schedule while an upload is
                    // still running, and the upload lock in DigUtils serializes the two.
                    mTickingFlag = false;
                } catch (Throwable e) {
                    mTickingFlag = false;
                }
            }
        };

        // If init has not run, nothing is posted and the ticking flag is cleared, so a later
        // delayedSend can schedule again.
        if (mTimerHandler != null && mUploadApi != null) {
            mTimerHandler.postDelayed(task, delay);
        } else {
            mTickingFlag = false;
        }
    }

}
