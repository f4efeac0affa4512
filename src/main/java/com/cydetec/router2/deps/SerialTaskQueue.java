package com.cydetec.router2.deps;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs the dispatched tasks one after another, in the order given, on the threads of the
 * executor it wraps: a task starts only after the one before it has ended.
 */
public class SerialTaskQueue {

    private final Executor mExecutor;
    private final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
    private Runnable mActive;

    public SerialTaskQueue(Executor executor) {
        mExecutor = executor;
    }

    public synchronized void dispatch(final Runnable task) {
        mTasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        if (mActive == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        if ((mActive = mTasks.poll()) != null) {
            mExecutor.execute(mActive);
        }
    }
}
