package com.cydetec.httpservice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The threads that run the app's asynchronous HTTP calls, shared by every OkHttp Dispatcher built
 * here. Like OkHttp's own: unbounded (the Dispatcher limits concurrency), idle threads end after
 * 60 seconds.
 */
public final class HttpExecutors {

    private HttpExecutors() {
    }

    public static final ExecutorService sHttpExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
                private final AtomicInteger mCount = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "HttpExecutors-" + mCount.getAndIncrement());
                }
            });
}
