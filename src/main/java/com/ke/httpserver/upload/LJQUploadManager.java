/*
 * Runs uploads on a four-thread scheduled pool, either waiting for each task or returning at once.
 * Type-based tasks call LJQSyncApiClient.syncUploadByType, and other runnables can share the same
 * pool. When a task is submitted or awaited, failures are logged, not thrown.
 */
package com.ke.httpserver.upload;

import android.content.Context;

import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQDigNetBean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 管理上传状态
 */
public class LJQUploadManager {
    /**
     * Static and non-final, so its value is read each time build creates a pool.
     */
    private static int CORE_POOL_SIZE = 4;

    private ExecutorService mExecutor;
    private Context mContext;
    private LJQSyncApiClient mApiService;

    /**
     * 构建HaiShenUploadManager
     */
    public static LJQUploadManager build(Context context) {
        // Each call creates a new pool whose threads get names from LJQThreadFactory with this
        // prefix.
        ScheduledExecutorService executorService = Executors.newScheduledThreadPool(CORE_POOL_SIZE,
                new LJQThreadFactory("HaiShen-Upload-ThreadPool-"));
        return new LJQUploadManager(context, executorService);
    }

    /**
     * 使用build创建
     */
    private LJQUploadManager(Context context, ExecutorService executor) {
        mContext = context;
        mExecutor = executor;
        mApiService = new LJQSyncApiClient(null);
    }

    /**
     * 按类型上传数据
     *
     * @param type type类型
     * @param sync 同步或异步
     */
    void processEvent(final String type, boolean sync) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mApiService.syncUploadByType(type);
            }
        };
        if (sync) {
            executeSync(runnable);
        } else {
            executeAsync(runnable);
        }
    }

    /**
     * 执行外部任务
     *
     * @param runnable 外部任务
     * @param sync     同步或异步
     */
    void processEvent(Runnable runnable, boolean sync) {
        if (null == runnable) {
            return;
        }
        if (sync) {
            executeSync(runnable);
        } else {
            executeAsync(runnable);
        }
    }

    /////////////apis/////////////////

    /**
     * @param type 根据类型取对应的数据，并执行同步的塞型的任务
     */
    void apiSyncUploadByType(String type) {
        // Runs on the calling thread and bypasses the pool.
        mApiService.syncUploadByType(type);
    }

    /**
     * @param type      上传地址
     * @param infoBeans 上传的信息
     */
    void apiSyncUploadData(String type, LJQDigNetBean infoBeans) {
        mApiService.syncPostUpload(type, infoBeans);
    }

    /**
     * 同步执行，{@link #executeAsync(Runnable)}
     */
    private void executeSync(Runnable runnable) {
        try {
            // get blocks the caller until the task ends. An exception from the task arrives
            // wrapped in ExecutionException and, like interruption or a rejected submit, is only
            // logged.
            mExecutor.submit(runnable).get();
        } catch (Throwable throwable) {
            LJQTools.w("executeSync exception:" + throwable.toString());
        }
    }

    /**
     * 异步执行
     */
    private void executeAsync(Runnable runnable) {
        try {
            // The Future is discarded, so an exception inside the task stays in it and is never
            // logged here. Only a rejected submission reaches the catch.
            mExecutor.submit(runnable);
        } catch (Throwable throwable) {
            LJQTools.w("executeAsync exception:" + throwable.toString());
        }
    }
}
