package com.ke.non_fatal_error.error.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * 自定义错误上报的请求线程池（规则请求与上报）：最多 4 个守护线程，空闲 30 秒后结束
 */
public class CustomErrorThreadPool {
    private static final CustomErrorThreadPool INSTANCE = new CustomErrorThreadPool();
    private final Scheduler mScheduler;

    private CustomErrorThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "CustomErrorThreadPool-" + count.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
        mScheduler = Schedulers.from(executor);
    }

    public static CustomErrorThreadPool INT() {
        return INSTANCE;
    }

    public Scheduler getScheduler() {
        return mScheduler;
    }
}
