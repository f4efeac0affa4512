package com.cydetec.pagetracks.operator;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbered daemon threads of the page-tracks pool, e.g. "Tracks-Trace-ThreadPool-0".
 */
class TracksThreadFactory implements ThreadFactory {

    private final AtomicInteger mCount = new AtomicInteger();
    private final String mNamePrefix;

    TracksThreadFactory(String namePrefix) {
        mNamePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, mNamePrefix + mCount.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
