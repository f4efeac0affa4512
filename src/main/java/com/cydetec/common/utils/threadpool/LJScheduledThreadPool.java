/*
 * Runs immediate and delayed Runnables on one process-wide ScheduledThreadPoolExecutor built in
 * the static initializer, with idle core threads allowed to time out. Static methods submit,
 * remove and resize work on that shared executor.
 */
package com.cydetec.common.utils.threadpool;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LJScheduledThreadPool {
    private static final int DEFAULT_CORE_POOL_SIZE = 6;
    private static final int DEFAULT_MAX_POOL_SIZE = 10;
    private static final ScheduledThreadPoolExecutor SERVICE;

    static {
        SERVICE = new ScheduledThreadPoolExecutor(DEFAULT_CORE_POOL_SIZE,
                new LJThreadPool.LJThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
        SERVICE.allowCoreThreadTimeOut(true);
        SERVICE.setMaximumPoolSize(DEFAULT_MAX_POOL_SIZE);
    }

    private LJScheduledThreadPool() {
        throw new AssertionError("No instance");
    }

    /**
     * 调整线程池数量
     */
    public static void adjustThreadCount(int corePoolSize, int maximumPoolSize) {
        // The maximum is raised first so the core size never exceeds it while setCorePoolSize
        // runs. From the initial core 6 and max 10, a call with (12, 16) sets max 16, then core
        // 12, then max 16 again. A call with (2, 4) only sets core 2 and then max 4.
        if (corePoolSize > SERVICE.getMaximumPoolSize()) {
            SERVICE.setMaximumPoolSize(maximumPoolSize);
        }
        SERVICE.setCorePoolSize(corePoolSize);
        SERVICE.setMaximumPoolSize(maximumPoolSize);
    }

    /**
     * 调整线程池
     *
     * @param corePoolSize         线程池核心线程数
     * @param maximumPoolSize      最大线程数
     * @param keepAliveTime        线程存活时间(毫秒)
     * @param allowCoreThreadTimeOut 是否允许核心线程超时
     */
    public static void adjustThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, boolean allowCoreThreadTimeOut) {
        if (corePoolSize > SERVICE.getMaximumPoolSize()) {
            SERVICE.setMaximumPoolSize(maximumPoolSize);
        }
        SERVICE.setCorePoolSize(corePoolSize);
        SERVICE.setMaximumPoolSize(maximumPoolSize);
        // Keep-alive is in milliseconds and is set before the core-timeout flag, because the
        // executor refuses core timeout while keep-alive is zero.
        SERVICE.setKeepAliveTime(keepAliveTime, TimeUnit.MILLISECONDS);
        SERVICE.allowCoreThreadTimeOut(allowCoreThreadTimeOut);
    }

    public static void post(Runnable r) {
        Objects.requireNonNull(r);
        SERVICE.execute(r);
    }

    public static void post(Runnable r, long delay) {
        Objects.requireNonNull(r);
        // Delay is in milliseconds; a zero or negative delay runs the task as soon as a thread is
        // free.
        SERVICE.schedule(r, delay, TimeUnit.MILLISECONDS);
    }

    public static void remove(Runnable r) {
        Objects.requireNonNull(r);
        SERVICE.remove(r);
    }

    public static Executor getThreadPool() {
        return SERVICE;
    }

    /**
     * Extends AtomicInteger so it serves as its own counter, naming threads
     * LJScheduledThreadPool-0, -1 and so on; daemon threads do not keep the JVM alive.
     */
    static class LJThreadFactory extends AtomicInteger implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "LJScheduledThreadPool-" + getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY);
            thread.setDaemon(true);
            return thread;
        }
    }
}
