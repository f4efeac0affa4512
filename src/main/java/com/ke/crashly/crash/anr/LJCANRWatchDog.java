/*
 * Detects main-thread stalls from a background thread. Each round it posts a counter-increment
 * runnable to the main looper, sleeps for the timeout, and treats an unchanged counter as a
 * blocked main thread. Unless a debugger is attached and not ignored, it then polls the process
 * error state up to five times, a second apart. It hands the first error entry that belongs to
 * this process to the listener, and the thread then ends. The listener and the debugger flag are
 * plain fields read by the watchdog thread, so set them before start().
 */
package com.ke.crashly.crash.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.ke.crashly.LJCLog;

import java.util.concurrent.atomic.AtomicInteger;

public class LJCANRWatchDog extends Thread {
    /**
     * Default stall threshold in milliseconds; it is passed straight to Thread.sleep.
     */
    private static final int DEFAULT_ANR_TIMEOUT = 5000;
    /**
     * 进一步验证是否为ANR的时间（ms）
     */
    private static final int WAIT_ANR_SHOW_INTERVAL = 1000;

    /**
     * 进一步验证时 sleep 次数
     */
    private static final int WAIT_ANR_SHOW_LOOP_COUNT = 5;

    private ANRListener _anrListener = null;

    private final Handler _uiHandler = new Handler(Looper.getMainLooper());

    private boolean _logThreadsWithoutStackTrace = false;
    private boolean _ignoreDebugger = false;

    private AtomicInteger _tick = new AtomicInteger();
    private Context mContext;

    private final int _timeoutInterval;

    /**
     * timeoutInterval is in milliseconds. The context is used only when asking the system for the
     * process error state.
     */
    public LJCANRWatchDog(Context context, int timeoutInterval) {
        mContext = context;
        _timeoutInterval = timeoutInterval;
    }

    public LJCANRWatchDog(Context context) {
        this(context, DEFAULT_ANR_TIMEOUT);
    }

    /**
     * Registers an ANR listener.
     * @param listener ANR listener.
     * @return itself
     */
    public LJCANRWatchDog setANRListener(ANRListener listener) {
        _anrListener = listener;
        return this;
    }

    /**
     * @param ignoreDebugger false if the ANR detection should not be triggered while a debugger is
     * connected, otherwise true (default is false).
     *
     * @return itself
     */
    public LJCANRWatchDog setIgnoreDebugger(boolean ignoreDebugger) {
        this._ignoreDebugger = ignoreDebugger;
        return this;
    }

    /**
     * Runs on the main thread; the watchdog sees its effect only by reading _tick.
     */
    private final Runnable _ticker = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps the counter to zero instead of letting it overflow to a negative
            // value. For example, MAX_VALUE - 1 becomes MAX_VALUE, and MAX_VALUE % MAX_VALUE is 0.
            _tick.set((_tick.get() + 1) % Integer.MAX_VALUE);
        }
    };


    @Override
    public void run() {
        try {
            setName("|HaiShen-ANR-WatchDog|");

            int lastTick;
            // Starts at -1, which the non-negative tick never equals, so the first ignored stall
            // is always logged.
            int lastIgnored = -1;
            while (!isInterrupted()) {
                lastTick = _tick.get();
                // While the main thread is blocked, these posts queue up and later run together.
                // The tick may then jump by several, but only the comparison for equality matters.
                _uiHandler.post(_ticker);

                try {
                    Thread.sleep(_timeoutInterval);
                } catch (Throwable e) {
                    // Interrupted while sleeping: stop the watchdog
                    LJCLog.w("thread sleep exception %s", e.toString());
                    return;
                }

                // If the main thread has not handled _ticker, it is blocked. ANR.
                if (_tick.get() == lastTick) {
                    // When debugging is not ignored, a stall under a debugger skips verification
                    // and just starts the next round.
                    if (!_ignoreDebugger && Debug.isDebuggerConnected()) {
                        // Logs once per stalled tick value, so repeated rounds stuck on the same
                        // tick stay quiet.
                        if (_tick.get() != lastIgnored) {
                            LJCLog.i("An ANR was detected but ignored because the debugger is connected (you can prevent this with setIgnoreDebugger(true))");
                        }
                        lastIgnored = _tick.get();
                        continue;
                    }

                    LJCLog.i("ANRWatchdog An UI-Block Event was detected. _tick:%d,lastTick:%d", _tick.get(), lastTick);
                    // Without a listener a stall is only logged, and the loop keeps watching.
                    if (_anrListener != null) {
                        int count = 0;
                        // Gives the system up to five checks, each followed by a one-second sleep,
                        // to report an error state. If none appears, the outer loop starts a fresh
                        // round.
                        do {
                            ActivityManager.ProcessErrorStateInfo error = verifyANR();
                            if (error != null) {
                                _anrListener.onANR(error);
                                // Reporting one confirmed ANR ends the watchdog thread for good.
                                return;
                            }
                            count++;
                            try {
                                Thread.sleep(WAIT_ANR_SHOW_INTERVAL);
                            } catch (Throwable e) {
                                // Interrupted while sleeping: stop the watchdog
                                LJCLog.w("thread sleep exception2 %s", e.toString());
                                return;
                            }
                        } while (count < WAIT_ANR_SHOW_LOOP_COUNT); // 重复休眠验证，直到系统判断为ANR才处理。
                    }
                }
            }
        } catch (Throwable e) {
            // Any unexpected failure also ends the thread, after it is logged.
            LJCLog.w("LJCANRWatchDog exception:" + e.toString());
        }
    }

    /**
     * Returns the error entry only when its pid is this process's. It returns null when no entry
     * is reported or when the entry belongs to another process.
     */
    private ActivityManager.ProcessErrorStateInfo verifyANR() {
        ActivityManager.ProcessErrorStateInfo result = LJCANRHandler.getProcessInANRState(this.mContext, 3);
        if (result == null) {
            LJCLog.i("[verifyANR] proc state is unvisiable!,it maybe a ui-block");
        } else {
            int pid = android.os.Process.myPid();
            if (result.pid == pid) {
                LJCLog.i("[verifyANR] found visiable anr , start processing!");
                return result;
            } else {
                LJCLog.i( "[verifyANR] not mind proc! %s", result.processName);
            }
        }
        return null;
    }

    /**
     * Called when an ANR of this process is confirmed.
     */
    public interface ANRListener {
        void onANR(ActivityManager.ProcessErrorStateInfo error);
    }
}
