package com.cydetec.common.utils.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The common libraries' thread pool; LJScheduledThreadPool makes its threads with this factory.
 */
public class LJThreadPool {

    private LJThreadPool() {
        throw new AssertionError("No instance");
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
