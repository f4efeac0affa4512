package com.ke.crashly.crash;

import com.ke.crashly.LJCLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Runs the crash collector's work on its pool: either handed off, or awaited by the caller (the
 * crashing thread waits until the record is saved and sent).
 */
class LJCrashlyticsBackgroundWorker {
    private final ExecutorService mExecutorService;

    LJCrashlyticsBackgroundWorker(ExecutorService executorService) {
        mExecutorService = executorService;
    }

    <T> Future<T> submit(Callable<T> callable) {
        try {
            return mExecutorService.submit(callable);
        } catch (Throwable e) {
            LJCLog.w("submit task failed: %s", e.toString());
            return null;
        }
    }

    /**
     * The task's result, or null when it failed or the wait was interrupted.
     */
    <T> T submitAndWait(Callable<T> callable) {
        Future<T> future = submit(callable);
        if (future == null) {
            return null;
        }
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Throwable e) {
            LJCLog.w("task failed: %s", e.toString());
        }
        return null;
    }
}
