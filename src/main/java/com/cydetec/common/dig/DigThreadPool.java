package com.cydetec.common.dig;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The Rx scheduler on which the timely client sends its uploads.
 */
class DigThreadPool {

    private static final DigThreadPool sInstance = new DigThreadPool();
    private final Scheduler mScheduler;

    static DigThreadPool INT() {
        return sInstance;
    }

    private DigThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        mScheduler = Schedulers.from(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "Dig-Upload-" + count.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        }));
    }

    Scheduler getScheduler() {
        return mScheduler;
    }
}
