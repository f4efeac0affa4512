package com.cydetec.common.utils.threadpool;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The common libraries' thread pool; LJScheduledThreadPool makes its threads with this factory.
 */
public class LJThreadPool {
    private static final int DEFAULT_POOL_SIZE = 4;
    private static final ThreadPoolExecutor SERVICE;

    static {
        // Tasks beyond the busy threads wait in the queue; idle threads end after 30 seconds.
        SERVICE = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new LJThreadFactory());
        SERVICE.allowCoreThreadTimeOut(true);
    }

    private LJThreadPool() {
        throw new AssertionError("No instance");
    }

    /**
     * Runs r on a pool thread.
     */
    public static void post(Runnable r) {
        Objects.requireNonNull(r);
        SERVICE.execute(r);
    }

    /**
     * Numbered daemon threads of normal priority, e.g. "LJThreadPool-0".
     */
    static class LJThreadFactory extends AtomicInteger implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "LJThreadPool-" + getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY);
            thread.setDaemon(true);
            return thread;
        }
    }
}
