/*
 * Holds timing state for the main-thread message now running, plus two bounded histories: raw
 * records of notable messages and sampled stack entries. messageStart and updateTargetTime set the
 * deadline that the monitor thread checks. messageEnd records the message and increments the
 * index, and a change in the index is how the monitor learns that a message has finished. The
 * index and deadline are volatile and the queues are concurrent because the main thread writes
 * them while the monitor thread reads them.
 */
package com.ke.crashly.crash.anr;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ke.crashly.adapter.bean.EvilMessageEntry;
import com.ke.crashly.adapter.bean.OriginalMessage;
import com.ke.crashly.common.LJCTimeUtils;
import com.ke.crashly.crash.anr.utils.ExceptionReporter;

import java.util.concurrent.ConcurrentLinkedQueue;

public class LJMessageComputer {
    private long mMessageStartTime = 0;
    private long mMessageThreadStartTime = 0;
    /**
     * ms
     */
    private long mMessageTimeout;
    /**
     * if currentTime >= targetTime && messageIndex not change, then messageIndex is timeout
     */
    private volatile long mTargetTime = 0;
    /**
     * Incremented once per finished message. Monitor tasks capture it and treat any change as "the
     * message has ended".
     */
    private volatile long mMessageIndex = 0;
    private String mMessageProperty;        //Message类型
    private String mMessagePropertyDetail;      //Message类型详情
    /**
     * Window in milliseconds (90 000). Sampled entries older than the newest one by more than this
     * are dropped.
     */
    private final int MAX_TOGETHER_MESSAGE_TIME = 90 * 1000; //可疑message聚合一起的条件
    private EvilMessageEntry mLastOfferEvilMessage;
    private final int MAX_ORIGIN_MESSAGE_COUNT = 30;
    public ConcurrentLinkedQueue<OriginalMessage> mOriginalMessageQueue; //store raw messages
    public ConcurrentLinkedQueue<EvilMessageEntry> mEvilMessagesQueue;//store sampled evil messages

    public LJMessageComputer() {
        mMessageTimeout = LJMessageCanary.getInstance().providerMessageTimeout();
        mOriginalMessageQueue = new ConcurrentLinkedQueue<>();
        mEvilMessagesQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Removes entries from the head while they are more than 90 000 ms older than the new entry,
     * then appends it. Example: with heads produced at 0 and 50 000 and a new entry at 100 000,
     * the first is removed (100 000 > 90 000), the second is kept because 50 000 is within the
     * window, and the loop stops there. Null entries are ignored.
     */
    public void generateEvilMessageEntry(EvilMessageEntry entry) {
        if (entry != null) {
            long traceProduceTime = entry.getTraceProduceTime();
            while (mEvilMessagesQueue.peek() != null && (traceProduceTime - mEvilMessagesQueue.peek().getTraceProduceTime()) > MAX_TOGETHER_MESSAGE_TIME) {
                mEvilMessagesQueue.poll();
            }
            mLastOfferEvilMessage = entry;
            mEvilMessagesQueue.offer(entry);
        }
    }

    /**
     * Returns the most recently offered entry even if the age window has already removed it from
     * the queue.
     */
    public EvilMessageEntry peekLastEvilMessageEntry() {
        if (mLastOfferEvilMessage != null) {
            return mLastOfferEvilMessage;
        }
        return null;
    }

    public void messageStart() {
        mMessageStartTime = System.currentTimeMillis();
        mMessageThreadStartTime = SystemClock.currentThreadTimeMillis();
    }

    /**
     * With the default 2000 ms timeout, a message that starts at 10 000 gets a target of 12 000.
     */
    public void updateTargetTime() {
        mTargetTime = mMessageStartTime + mMessageTimeout;
    }

    public void messageEnd() {
        long messageTime = System.currentTimeMillis() - mMessageStartTime;
        // A message is recorded only if it took more than 500 ms of wall time or had a property
        // attached while it ran.
        final boolean dureTooLongMsg = messageTime > 500;
        boolean needRecordDetail = dureTooLongMsg || !TextUtils.isEmpty(mMessageProperty)
                || !TextUtils.isEmpty(mMessagePropertyDetail);
        if (needRecordDetail) {
            // Trimming to 30 before the offer leaves at most 31 records afterwards.
            while (mOriginalMessageQueue.size() > MAX_ORIGIN_MESSAGE_COUNT) {
                OriginalMessage originalMessage = mOriginalMessageQueue.poll();
                if (originalMessage == null) {
                    ExceptionReporter.reportException("MessageComputer.messageEnd", "不可能出现这个上报，原始消息队列大于100但是又无法移除");
                    break;
                }
            }
            // Main-thread CPU time, kept next to wall time so that time spent waiting can be told
            // apart from time spent working.
            long messageThreadConsumeTime = SystemClock.currentThreadTimeMillis() - mMessageThreadStartTime;
            OriginalMessage originalMessage = new OriginalMessage();
            originalMessage.setmStartTime(mMessageStartTime);
            originalMessage.setFormatTime(LJCTimeUtils.formatCurrentDate());
            originalMessage.setmConsumeTime(messageTime);
            originalMessage.setmThreadConsumeTime(messageThreadConsumeTime);
            originalMessage.setmMessageIndex(mMessageIndex);
            originalMessage.setmMessageProperty(mMessageProperty);
            originalMessage.setmMessagePropertyDetail(mMessagePropertyDetail);
            originalMessage.setmPid(android.os.Process.myPid());
            if (!mOriginalMessageQueue.offer(originalMessage)) {
                ExceptionReporter.reportException("MessageComputer.messageEnd", "出现这个消息说明Message消息被丢弃");
            }
        }
        // Properties are cleared and the index is incremented for every message, whether or not it
        // was recorded.
        mMessageProperty = null;
        mMessagePropertyDetail = null;
        ++mMessageIndex;
    }

    /**
     * Parameters come detail first, then property. A non-empty current value is extended with a
     * comma even when the new value is empty, so "a" then "" gives "a,". An empty current value is
     * replaced outright, null included.
     */
    public void updateMessagePropertyDetail(String messagePropertyDetail, String messageProperty) {
        if (!TextUtils.isEmpty(mMessageProperty)) {
            mMessageProperty = mMessageProperty + "," + (TextUtils.isEmpty(messageProperty) ? ""
                    : messageProperty);
        } else {
            mMessageProperty = messageProperty;
        }

        if (!TextUtils.isEmpty(mMessagePropertyDetail)) {
            mMessagePropertyDetail = mMessagePropertyDetail + "," + (TextUtils.isEmpty(messagePropertyDetail)
                    ? "" : messagePropertyDetail);
        } else {
            mMessagePropertyDetail = messagePropertyDetail;
        }
    }

    public long getCurrentMessageIndex() {
        return mMessageIndex;
    }

    public long getTargetTime() {
        return mTargetTime;
    }

    public long getMessageTimeout() {
        return mMessageTimeout;
    }

    /**
     * Zeroes the timing state and index and re-reads the timeout. The queues and pending
     * properties are left untouched.
     */
    public void reset() {
        mMessageStartTime = 0;
        mMessageThreadStartTime = 0;
        mMessageTimeout = LJMessageCanary.getInstance().providerMessageTimeout();
        mTargetTime = 0;
        mMessageIndex = 0;
    }
}
