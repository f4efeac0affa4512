/*
 * Runs on a monitor handler thread to detect main-thread messages that run past the timeout and to
 * sample the main thread's stack while they last. postMonitorTask is called at each message start
 * and schedules a MonitorTask unless monitoring is already active. The task checks whether the
 * same message index is still running past the target time, and otherwise schedules another task
 * for the remaining time. Once a timeout is seen, a sampler runnable repeatedly records stacks
 * into the computer at growing intervals until the message ends or ten runs have passed, then
 * clears the monitoring flag.
 */
package com.ke.crashly.crash.anr;

import android.os.Looper;

import com.ke.crashly.adapter.bean.EvilMessageEntry;
import com.ke.crashly.common.LJCTimeUtils;
import com.ke.crashly.crash.LJExceptionUtils;
import com.ke.crashly.crash.anr.utils.HandlerThreadFactory;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class LJMessageMonitor {
    private static final int DUMP_TRACE_INTERVAL = 200;
    private static final int MAX_DUMP_TRACE_COUNT = 10;
    private LJMessageComputer mMessageComputer;
    /**
     * Set from the first post until the sampler stops. While it is set, message starts do not post
     * extra MonitorTasks, so a single task chain keeps following the changing index.
     */
    private AtomicBoolean isMonitoring = new AtomicBoolean(false);
    private int mDumpTraceCount = 0;
    private int mAdjustDumpInterval;
    private ArrayList<String> whiteFirstTraceList = null;
    private volatile Runnable mSamplerRunnable;
    /**
     * Index of the message the current sampler is watching, compared against the live index to
     * tell whether a new message has started.
     */
    private long mSamplerMessageIndex;

    public LJMessageMonitor(LJMessageComputer messageComputer) {
        mMessageComputer = messageComputer;
        whiteFirstTraceList = new ArrayList<>(2);
        whiteFirstTraceList.add("android.os.MessageQueue.nativePollOnce");
        whiteFirstTraceList.add("android.view.ThreadedRenderer.nSyncAndDrawFrame");
    }

    public void postMonitorTask() {
        if (!isMonitoring.get()) {
            isMonitoring.set(true);
            MonitorTask task = new MonitorTask();
            HandlerThreadFactory.getMonitorThreadHandler().postDelayed(task, LJMessageCanary.getInstance().providerMessageTimeout());
        } else if (mSamplerRunnable != null) {
            // A new message may have started while an earlier one is still waiting for its next
            // sample; end that sampling on the monitor thread and monitor the current message.
            HandlerThreadFactory.getMonitorThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    Runnable sampler = mSamplerRunnable;
                    if (sampler != null && mMessageComputer.getCurrentMessageIndex() != mSamplerMessageIndex) {
                        HandlerThreadFactory.getMonitorThreadHandler().removeCallbacks(sampler);
                        // Removing the sampler and running it once lets its own index check clear
                        // the flag and the sampler field. The following postMonitorTask then
                        // starts a new MonitorTask for the current message.
                        sampler.run();
                        postMonitorTask();
                    }
                }
            });
        }
    }

    private class MonitorTask implements Runnable {
        private long mMonitorMessageIndex = 0;

        public MonitorTask() {
            mMonitorMessageIndex = mMessageComputer.getCurrentMessageIndex();
        }

        @Override
        public void run() {
            final long currentMessageIndex = mMessageComputer.getCurrentMessageIndex();
            // Example: a message starts at 10 000 with target 12 000. If it has ended and another
            // started at 11 500 (target 13 500), the index differs, so a new task is scheduled 1
            // 500 ms later with the new index.
            if (System.currentTimeMillis() >= mMessageComputer.getTargetTime() && mMonitorMessageIndex == currentMessageIndex) { // timeout
                doSamplerInterval(currentMessageIndex);
            } else {    //not timeOut, compute the next time to check
                final long delayTime = computeDelayTime();
                HandlerThreadFactory.getMonitorThreadHandler().postDelayed(new MonitorTask(), delayTime);
            }
        }
    }

    /**
     * The result can be zero or negative once the target has passed, and the handler then runs the
     * post without waiting.
     */
    private long computeDelayTime() {
        return mMessageComputer.getTargetTime() - System.currentTimeMillis();
    }

    /**
     * The interval adjustment starts from zero for each timed-out message. The dump count is reset
     * only when a sampler stops.
     */
    public void doSamplerInterval(final long messageIndex) {
        mAdjustDumpInterval = 0;
        mSamplerMessageIndex = messageIndex;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //更新了，说明已经消息已经执行完成，停止dump栈
                if (mMessageComputer.getCurrentMessageIndex() != messageIndex) {
                    mAdjustDumpInterval = 0;
                    mDumpTraceCount = 0;
                    mSamplerRunnable = null;
                    isMonitoring.set(false);
                    return;
                }
                // This caps sampling at ten runs per timeout. Runs that skip recording because of
                // the whitelist also count toward the cap.
                if (mDumpTraceCount >= MAX_DUMP_TRACE_COUNT) {
                    mAdjustDumpInterval = 0;
                    mDumpTraceCount = 0;
                    mSamplerRunnable = null;
                    isMonitoring.set(false);
                    return;
                }
                doSampler();
                mDumpTraceCount++;
                // The delay is max(200, adjustment). Three differing samples give 200, 400 and 600
                // ms. Repeated or whitelisted stacks double the adjustment instead: 400, 800,
                // 1600.
                HandlerThreadFactory.getMonitorThreadHandler().postDelayed(this, Math.max(DUMP_TRACE_INTERVAL, mAdjustDumpInterval));
            }
        };
        mSamplerRunnable = runnable;
        HandlerThreadFactory.getMonitorThreadHandler().post(runnable);
    }

    public void doSampler() {
        EvilMessageEntry evilMessageEntry = new EvilMessageEntry();
        ArrayList<String> trace = LJExceptionUtils.getStackTrace(Looper.getMainLooper().getThread());
        if (trace.size() > 0) {
            for (String msgNotRealBlock : whiteFirstTraceList) {
                // A top frame of idle polling or frame rendering means the main thread is not
                // stuck in app code. The sample is skipped and the interval doubles.
                if (trace.get(0).contains(msgNotRealBlock)) {
                    mAdjustDumpInterval = Math.max(DUMP_TRACE_INTERVAL, mAdjustDumpInterval) * 2;
                    return;// Do not record and report.
                }
            }
        }

        EvilMessageEntry lastEntry = mMessageComputer.peekLastEvilMessageEntry();
        //与上一次采样堆栈首尾相同时加倍采样间隔，否则递增采样间隔
        if (lastEntry != null
                && trace.size() == lastEntry.getEvilMessageTrace().size()
                && trace.size() > 0
                && trace.get(0).equalsIgnoreCase(lastEntry.getEvilMessageTrace().get(0))
                && trace.get(trace.size() - 1).equalsIgnoreCase(lastEntry.getEvilMessageTrace().get(lastEntry.getEvilMessageTrace().size() - 1))) {
            mAdjustDumpInterval = Math.max(DUMP_TRACE_INTERVAL, mAdjustDumpInterval) * 2;
        } else {
            mAdjustDumpInterval += DUMP_TRACE_INTERVAL;
        }
        evilMessageEntry.setMessageIndex(mMessageComputer.getCurrentMessageIndex());
        evilMessageEntry.setEvilMessageTrace(trace);
        evilMessageEntry.setPid(android.os.Process.myPid());
        evilMessageEntry.setTraceProduceTime(System.currentTimeMillis());
        evilMessageEntry.setFormatTime(LJCTimeUtils.formatCurrentDate());
        Thread.State mainThreadState = Looper.getMainLooper().getThread().getState();
        evilMessageEntry.setMainThreadState(mainThreadState.toString());
        // Blocked-thread info is looked up only when native init succeeded and the main thread is
        // BLOCKED. It is copied from the previous entry when that entry belongs to the same
        // message and already carries it.
        if (LJMessageCanaryInternals.getInstance().isNativeInitSuccess() && mainThreadState == Thread.State.BLOCKED) {
            boolean needAdd = lastEntry == null || lastEntry.getBlockThreadInfo() == null
                    || lastEntry.getMessageIndex() != evilMessageEntry.getMessageIndex();
            if (needAdd) {
                evilMessageEntry.setBlockThreadInfo(LJExceptionUtils.getMainThreadStateIfBlock());
            } else {
                evilMessageEntry.setBlockThreadInfo(lastEntry.getBlockThreadInfo());
            }

        }
        mMessageComputer.generateEvilMessageEntry(evilMessageEntry);
    }

    public void reset() {
        // Only the flag is cleared. A pending sampler, its count and its interval are left as they
        // are.
        isMonitoring.set(false);
    }
}
