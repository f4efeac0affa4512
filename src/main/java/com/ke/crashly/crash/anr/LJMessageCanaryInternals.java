/*
 * Watches the main Looper's message logging to learn when each message starts and ends, and
 * forwards those events to the jank computer, the message computer and the monitor. startMonitor
 * loads the native library, may run native init, resets the shared state, gives the computer to
 * the activity-thread handler hook and installs this object as the printer. println flips between
 * start and end on each logged line that is not filtered out. It therefore relies on the Looper
 * printing one line before and one line after each dispatch.
 */
package com.ke.crashly.crash.anr;

import android.os.Looper;
import android.util.Printer;

import com.ke.crashly.LJCLog;
import com.ke.crashly.LJNCLog;
import com.ke.crashly.crash.LJExceptionUtils;
import com.ke.crashly.crash.anr.utils.ActivityThreadHandlerManager;
import com.ke.crashly.crash.jank.LJJankComputer;

public class LJMessageCanaryInternals implements Printer {

    private LJJankComputer mLJJankComputer;
    private LJMessageMonitor mLJMessageMonitor;
    private LJMessageComputer mMessageComputer;
    private boolean nativeInitSuccess = false;

    public static LJMessageCanaryInternals getInstance() {
        return Holder.sCanaryInternals;
    }

    static class Holder {
        private static final LJMessageCanaryInternals sCanaryInternals = new LJMessageCanaryInternals();
    }

    private LJMessageCanaryInternals() {
        mLJJankComputer = new LJJankComputer();
        mMessageComputer = new LJMessageComputer();
        mLJMessageMonitor = new LJMessageMonitor(mMessageComputer);
    }

    public LJMessageComputer getMessageComputer() {
        return mMessageComputer;
    }

    public void startMonitor() {
        try {
            // If loading fails, nothing is hooked and nativeInitSuccess stays false.
            System.loadLibrary("message-canary");
        } catch (Throwable t) {
            LJCLog.release_e("LJMessageCanaryInternals startMonitor e:" + t);
            return;
        }
        // native 初始化在 oppo 机型上跳过
        if (!LJExceptionUtils.isTargetBrand("oppo")) {
            try {
                int initState = nativeInit();
                // Only a zero return counts as success, and doSampler reads this flag before it
                // collects blocked-thread info.
                if (initState != 0) {
                    nativeInitSuccess = false;
                } else {
                    nativeInitSuccess = true;
                }
            } catch (Throwable t) {
                nativeInitSuccess = false;
                LJNCLog.w("LJMessageCanaryInternals nativeInit e:" + t);
            }
        }
        reset();
        ActivityThreadHandlerManager.initHHandler(mMessageComputer);
        // The printer is attached last so that callbacks only arrive after the counters have been
        // reset.
        Looper.getMainLooper().setMessageLogging(this);
    }

    private void reset() {
        mLJMessageMonitor.reset();
        mMessageComputer.reset();
    }

    private boolean isMessageStart = false;

    @Override
    public void println(String s) {
        // The Looper's start and end lines both name the handler, so the whole pair for these
        // handlers is skipped and the start/end toggle stays in step.
        if (s.contains("(android.view.Choreographer$FrameHandler)") || s.contains("(shell.com.performanceprofiler.utils.AsyncThreadUtil$InternalHandler)")) {
            return;
        }
        if (isMessageStart) {   //call onMessageEnd
            isMessageStart = false;
            onMessageEnd();
        } else {        //call onMessageStart
            isMessageStart = true;
            onMessageStart();
        }
    }

    public void onMessageStart() {
        mLJJankComputer.onMessageStart();
        mMessageComputer.messageStart();
        // This must follow messageStart, because the target is the start time just recorded plus
        // the timeout.
        mMessageComputer.updateTargetTime();
        mLJMessageMonitor.postMonitorTask();
    }

    public void onMessageEnd() {
        mLJJankComputer.onMessageEnd();
        mMessageComputer.messageEnd();
    }

    public boolean isNativeInitSuccess() {
        return nativeInitSuccess;
    }

    public native int nativeInit();

    public native int getThreadIdFromAddress(long address);

    public native int getBlockThread(long address);
}
