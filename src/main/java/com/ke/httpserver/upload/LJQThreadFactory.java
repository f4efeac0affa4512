package com.ke.httpserver.upload;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbered daemon threads of normal priority, e.g. "HaiShen-Upload-ThreadPool-0".
 */
public class LJQThreadFactory implements ThreadFactory {
    private final AtomicInteger mCount = new AtomicInteger();
    private final String mNamePrefix;

    public LJQThreadFactory(String namePrefix) {
        mNamePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, mNamePrefix + mCount.getAndIncrement());
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.setDaemon(true);
        return thread;
    }
}
