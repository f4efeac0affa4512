/*
 * Watches the main thread for messages that run too long. onMessageStart arms a delayed
 * JankRunnable on a separate "jank" handler thread, and onMessageEnd disarms it, so the runnable
 * fires only when one message outlasts DEF_JANK_MS. When it fires, it samples the main thread's
 * stack, drops traces of an idle wait and hands the rest to LJCrashManager.handleJank. reset stops
 * the watcher for good.
 */
package com.ke.crashly.crash.jank;

import android.os.Handler;
import android.os.Looper;

import com.ke.crashly.LJCrashReport;
import com.ke.crashly.crash.LJCrashManager;
import com.ke.crashly.crash.anr.utils.HandlerThreadFactory;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.httpserver.utils.LJQAppInfoUtils;

public class LJJankComputer {
    /**
     * Example: a message that starts at 0 ms and ends at 1200 ms cancels the post, while one still
     * running at 3000 ms is reported with the stack seen at that moment.
     */
    private static final long DEF_JANK_MS = 3000; // 卡顿的阈值
    private static final String IGNORE_MQ = "android.os.MessageQueue"; // 主线程在等待消息时的堆栈，不算卡顿
    private static final String IGNORE_BINDER = "android.os.BinderProxy";
    private Handler mJankHandler;
    private final JankRunnable mJankCallback = new JankRunnable();

    public LJJankComputer() {
        mJankHandler = new HandlerThreadFactory.HandlerThreadWrapper("jank").getHandler();
    }

    /**
     * Nothing is armed in background, so a message that starts while backgrounded is never
     * reported. Repeated calls without onMessageEnd queue several posts, and one removeCallbacks
     * removes them all.
     */
    public void onMessageStart() {
        if (mJankHandler != null && LJQAppInfoUtils.isForeground()) {
            mJankHandler.postDelayed(mJankCallback, DEF_JANK_MS);
        }
    }

    public void onMessageEnd() {
        if (mJankHandler != null) {
            mJankHandler.removeCallbacks(mJankCallback);
        }
    }

    /**
     * Quits the handler thread's looper and nulls the handler, after which onMessageStart and
     * onMessageEnd do nothing.
     */
    public void reset() {
        if (mJankHandler != null) {
            mJankHandler.removeCallbacks(mJankCallback);
            mJankHandler.getLooper().quit();
        }
        mJankHandler = null;
    }

    private static boolean shouldIgnoreCurrentTrace(StackTraceElement[] stackTrace) {
        if (stackTrace.length > 0) {
            // A top frame in MessageQueue means the main thread was already back waiting for its
            // next message when sampled.
            if (stackTrace[0].toString().startsWith(IGNORE_MQ)) {
                return true;
            }
        }
        return false;
    }

    static class JankRunnable implements Runnable {

        @Override
        public void run() {
            try {
                if (LJQAppInfoUtils.isForeground()) {
                    final Thread mainThread = Looper.getMainLooper().getThread();
                    StackTraceElement[] stackTrace = mainThread.getStackTrace();
                    if(stackTrace.length == 0 || shouldIgnoreCurrentTrace(stackTrace)){
                        return;
                    }

                    if (LJCrashReport.isPrintLog()) {
                        for (StackTraceElement stackTraceElement : stackTrace) {
                            System.out.println("[JANK] => " + stackTraceElement.toString());
                        }
                    }

                    LJCrashManager.getInstance(LJQUploadUtils.getAppContext()).handleJank(stackTrace,
                            "Main Thread State: [ " + mainThread.getState() + " ]");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
