package com.cydetec.common.dig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The worker pool of the dig cache and upload: buffer flushes and uploads from the database run
 * here, off the caller's thread.
 */
class DigExecutorManager {

    private static final String TAG = "DigExecutorManager";
    private static final int CORE_POOL_SIZE = 4;
    private static volatile DigExecutorManager sInstance;
    private final ExecutorService mExecutor;

    static DigExecutorManager getInstance() {
        if (sInstance == null) {
            synchronized (DigExecutorManager.class) {
                if (sInstance == null) {
                    sInstance = new DigExecutorManager();
                }
            }
        }
        return sInstance;
    }

    private DigExecutorManager() {
        final AtomicInteger count = new AtomicInteger();
        mExecutor = Executors.newFixedThreadPool(CORE_POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "Dig-Trace-ThreadPool-" + count.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Runs the command on the pool; with safe, the caller waits until it has finished.
     */
    void processEvent(Runnable command, boolean safe) {
        if (command == null) {
            return;
        }
        try {
            if (safe) {
                mExecutor.submit(command).get();
            } else {
                mExecutor.submit(command);
            }
        } catch (Throwable e) {
            DigLog.release_w(TAG, "processEvent exception:" + e);
        }
    }
}
