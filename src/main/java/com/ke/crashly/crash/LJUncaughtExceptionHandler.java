/*
 * Wraps the previous default uncaught-exception handler. On a crash it runs the listener first and
 * logs any error the listener throws. It then always passes the exception on to the previous
 * handler and calls recoverDefault. An atomic flag stays true while this processing runs.
 */
package com.ke.crashly.crash;

import com.ke.crashly.LJCLog;

import java.util.concurrent.atomic.AtomicBoolean;

class LJUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashListener mCrashListener;

    private final AtomicBoolean isHandlingException = new AtomicBoolean(false);

    public LJUncaughtExceptionHandler(CrashListener crashListener, Thread.UncaughtExceptionHandler defaultHandler) {
        this.mCrashListener = crashListener;
        this.mDefaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Set before the listener runs, so isHandlingException reports true while the crash is
        // being handled.
        isHandlingException.set(true);
        try {
            if (mCrashListener != null) {
                mCrashListener.onUncaughtException(thread, ex);
            }
        } catch (Throwable e) {
            LJCLog.w("An error occurred in the uncaught exception handler", e);
        } finally {
            LJCLog.w("Crashly completed exception processing. Invoking default exception handler.");
            // Runs in finally, so the previous handler still gets the exception even if the
            // listener threw.
            if(mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            }
            recoverDefault();
            isHandlingException.set(false);
        }
    }

    boolean isHandlingException() {
        return isHandlingException.get();
    }

    /**
     * Puts the saved handler back only when the current default's class name contains "crashly",
     * so a handler installed later under another name stays in place. It also clears the flag.
     */
    public synchronized final void recoverDefault() {
        isHandlingException.set(false);
        LJCLog.i("close java monitor!");
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != null && current.getClass().getName().contains("crashly")) {
            LJCLog.i("Java monitor to unregister: %s", this.toString());
            Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
        }
    }

    interface CrashListener {
        void onUncaughtException(Thread t, Throwable e);
    }
}
