/*
 * Runs tracking work on one shared pool of four threads, created lazily on the first getInstance
 * call. processEvent either submits a task and blocks until it finishes, or submits it and returns
 * at once, with the task wrapped so that its exceptions are logged. Tasks may run in parallel, so
 * callers that need their writes in sequence must lock themselves, as DbCache does with
 * mCacheLock.
 */
package com.cydetec.pagetracks.operator;

import com.cydetec.pagetracks.utils.TracksLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 提供一个线程池进行消息的管理
 */
public class TracksExecutorManager {

    private static final String TAG = "TracksExecutorManager";
    /**
     * volatile so that the unlocked null check in getInstance never sees a partly constructed
     * manager.
     */
    private static volatile TracksExecutorManager mSelf;
    private ExecutorService mExecutor;
    /**
     * The scheduled pool keeps this many core threads, so up to four submitted tasks run at the
     * same time.
     */
    private static int CORE_POOL_SIZE = 4;

    public static TracksExecutorManager getInstance() {
        if (mSelf == null) {
            synchronized (TracksExecutorManager.class) {
                if (mSelf == null) {
                    ScheduledExecutorService executor = Executors.newScheduledThreadPool(
                            CORE_POOL_SIZE, new TracksThreadFactory("Tracks-Trace-ThreadPool-"));
                    mSelf = new TracksExecutorManager(executor);
                }
            }
        }
        return mSelf;
    }

    private TracksExecutorManager(ExecutorService executor) {
        mExecutor = executor;
    }

    /**
     * 开放接口提供 Runnable 进任务执行
     *
     * @param command 待执行任务
     * @param safe    是否同步执行
     */
    public void processEvent(Runnable command, boolean safe) {
        // A null command is ignored silently.
        if (command == null) {
            return;
        }
        if (safe) {
            executeSync(command);
        } else {
            executeAsync(command);
        }
    }

    /**
     * 同步执行 Runnable。适用于 子线程调用的 情况
     *
     * @param command 待执行 Runnable
     */
    private void executeSync(Runnable command) {
        // Blocks the caller until the task ends. A task's exception reaches get as an
        // ExecutionException and is logged, as are interruption and rejection, so nothing is
        // rethrown to the caller.
        try {
            Future<?> future = mExecutor.submit(command);
            future.get(); //阻塞当前线程，等待任务完成
        } catch (Throwable e) {
            TracksLog.release_w(TAG, "executeSync exception:" + e.toString());
        }
    }

    /**
     * 异步执行 Runnable。
     *
     * @param command 待执行异步 Runnable
     */
    private void executeAsync(Runnable command) {
        try {
            // Exceptions thrown inside the task are logged here, since the Future is discarded.
            mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        command.run();
                    } catch (Throwable t) {
                        TracksLog.release_w(TAG, "executeAsync task exception:" + t.toString());
                    }
                }
            });
        } catch (Throwable e) {
            // Catches rejection at submit time; the task is then dropped after being logged.
            TracksLog.release_w(TAG, "executeAsync exception:" + e.toString());
        }
    }
}
