/*
 * Holds one process-wide thread pool, sized from the CPU count, and exposes it both as an
 * ExecutorService and as an RxJava Scheduler. All pool state is static and is built once when the
 * class loads. Threads are named IMThread#1, IMThread#2 and so on. They are not daemon threads and
 * they lower themselves to background priority when they start. Core threads may also time out, so
 * an idle pool shrinks to zero threads.
 */
package com.cydetec.sdk.im.util;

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

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class IMExecutor {

    /**
     * 空闲线程存活时间（秒）
     */
    private static final int KEEP_ALIVE = 20;

    /**
     * 线程池等待队列最大容量
     */
    private static final int BLOCKING_QUEUE_MAX_SIZE = 128;

    /**
     * Executor等待队列
     */
    private static final BlockingQueue<Runnable> threadPoolWaitQueue = new LinkedBlockingQueue<Runnable>(BLOCKING_QUEUE_MAX_SIZE);

    private static final ThreadFactoryWrapper threadFactory = new ThreadFactoryWrapper();

    /**
     * Once all maximum threads are busy and the 128-slot queue is full, the oldest queued task is
     * dropped to make room for the new one, and no exception is thrown.
     */
    private static final RejectedExecutionHandler rejectedHandler = new ThreadPoolExecutor.DiscardOldestPolicy();

    private static final FileFilter CPU_FILTER = new FileFilter() {
        public boolean accept(File pathname) {
            String path = pathname.getName();
            //regex is slow, so checking char by char.
            if (path.startsWith("cpu")) {
                // Only names of "cpu" followed by digits pass, such as "cpu0" or "cpu12".
                // "cpufreq" is rejected, and a bare "cpu" passes because the loop never runs.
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

    /**
     * CPU核心数量
     */
    private final static int CPU_COUNT = getCountOfCPU();

    /**
     * 线程池最小数量
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    /**
     * 线程池最大数量
     */
    private static final int MAXIMUM_POOL_SIZE = (CPU_COUNT * 2) + 1;

    private static final int DEVICE_INFO_UNKNOWN = 0;

    /**
     * Tasks fill core threads first, then the queue, then extra threads up to the maximum. With 4
     * CPUs that gives core 5 and max 9. An unknown count of 0 gives 1 and 1.
     */
    private static ExecutorService sIMExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, threadPoolWaitQueue, threadFactory, rejectedHandler);

    static {
        ((ThreadPoolExecutor) sIMExecutor).allowCoreThreadTimeOut(true);
    }

    public static ExecutorService getIMExecutor() {
        return sIMExecutor;
    }

    public static Scheduler getIMScheduler() {
        // Each call wraps the same executor in a new Scheduler, so all schedulers share one pool
        // and one queue.
        return Schedulers.from(getIMExecutor());
    }

    /**
     * CPU核心数
     */
    private static int getCountOfCPU() {
        int count = DEVICE_INFO_UNKNOWN;
        try {
            count = Runtime.getRuntime().availableProcessors();
            // The sysfs directory is consulted only when the runtime reports no processors. Any
            // exception, including a failed listing, leaves the count at 0.
            if (count <= 0) {
                File dir = new File("/sys/devices/system/cpu/");
                File[] files = dir.listFiles(CPU_FILTER);
                count = files.length;
            }
        } catch (Exception e) {
            count = DEVICE_INFO_UNKNOWN;
        }
        return count;
    }

    private static class ThreadFactoryWrapper extends AtomicLong implements ThreadFactory {

        private static final long serialVersionUID = 7193466399121504013L;

        @Override
        public Thread newThread(Runnable r) {
            // The factory is its own counter, so numbering starts at 1 and never repeats within
            // the process.
            Thread thread = new ThreadWrapper(r, "IMThread#" + incrementAndGet());
            thread.setDaemon(false);
            return thread;
        }

    }

    private static class ThreadWrapper extends Thread {

        public ThreadWrapper(Runnable runnable, String threadName) {
            super(runnable, threadName);
        }

        @Override
        public void run() {
            // The priority is set inside run because this call affects the calling thread, which
            // here is the new pool thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }

    }

}
