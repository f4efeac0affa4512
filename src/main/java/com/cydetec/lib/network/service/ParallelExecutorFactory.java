/*
 * Builds one process-wide thread pool sized from the count of cpuN entries under
 * /sys/devices/system/cpu. The static fields depend on declaration order: CPU_FILTER must be set
 * before CPU_COUNT calls getCountOfCPU, and the pool sizes derive from CPU_COUNT. Threads come
 * from a counting factory that names them ParallelThread#n and drops each one to background
 * priority when it starts. When the bounded queue is full and the pool is at maximum size, the
 * oldest queued task is dropped to admit the new one.
 */
package com.cydetec.lib.network.service;

import android.os.Build;
import android.os.Process;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 并行线程池
 */
public class ParallelExecutorFactory {
    /**
     * Once 128 tasks are waiting, new threads are added up to the maximum, and after that the
     * rejection handler runs.
     */
    private static final int BLOCKING_QUEUE_MAX_SIZE = 128;
    /**
     * Threads above the core count exit after 1 idle second, since the unit is given as SECONDS
     * below.
     */
    private static final int KEEP_ALIVE = 1;
    // 设备信息收集的时候，返回为0。
    private static final int DEVICE_INFO_UNKNOWN = 0;
    // 须在 CPU_COUNT 之前初始化，供 getCountOfCPU 使用
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                // Scanning starts at index 3 to skip the "cpu" prefix. cpu0 and cpu12 pass, while
                // cpufreq and cpuidle fail. A bare "cpu" also passes because the loop body never
                // runs.
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };
    private static final int CPU_COUNT = getCountOfCPU();
    /**
     * With 4 CPUs the core size is 5 and the maximum is 9. If counting failed and CPU_COUNT is 0,
     * both are 1.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = 2 * CPU_COUNT + 1;
    // 线程池等待队列
    private static final BlockingQueue<Runnable> threadPoolWaitQueue = new LinkedBlockingQueue<Runnable>(BLOCKING_QUEUE_MAX_SIZE);
    // 线程生成工厂.
    private static final ThreadFactory threadFactory = new ThreadFactoryWrapper();
    // 线程被拒绝策略，默认为 删除旧的，插入新的
    private static final RejectedExecutionHandler rejectedHandler = new ThreadPoolExecutor.DiscardOldestPolicy();

    public static ExecutorService parallelExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, threadPoolWaitQueue, threadFactory, rejectedHandler);

    private ParallelExecutorFactory() {
        throw new AssertionError("No instance");
    }

    /**
     * 获取CPU的个数.
     */
    private static int getCountOfCPU() {
        // API level 10 or lower is treated as single-core without reading sysfs.
        if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int count;
        try {
            // listFiles returns null when the directory cannot be listed, so .length throws a
            // NullPointerException, which is caught below and yields 0.
            count = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (SecurityException | NullPointerException e) {
            count = DEVICE_INFO_UNKNOWN;
        }
        return count;
    }

    private static class ThreadWrapper extends Thread {
        public ThreadWrapper(Runnable runnable, String threadName) {
            super(runnable, threadName);
        }

        /**
         * 默认THREAD_PRIORITY_BACKGROUND, 后台服务，级别低，优先级小
         */
        @Override
        public void run() {
            // The priority is set inside run, so it applies to the pool thread itself rather than
            // to the thread that created it.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    /**
     * Extending AtomicLong gives a thread-safe counter, so the first thread is named
     * ParallelThread#1. The serialVersionUID exists because AtomicLong is Serializable.
     */
    private static class ThreadFactoryWrapper extends AtomicLong implements ThreadFactory {
        private static final long serialVersionUID = 7193466399121504013L;

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new ThreadWrapper(runnable, "ParallelThread#" + incrementAndGet());
            thread.setDaemon(false);
            return thread;
        }
    }
}
