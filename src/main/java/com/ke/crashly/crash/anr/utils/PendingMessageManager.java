package com.ke.crashly.crash.anr.utils;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.ke.crashly.adapter.bean.PendingMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Reads the messages waiting in the main thread's queue at the time of an ANR: how many, how late
 * the first one is, whether it is asynchronous, and what the first few are (ActivityThread's
 * messages by their kind, others by target and what).
 */
public class PendingMessageManager {
    private static final int MAX_RECORDED_MESSAGES = 10;

    /**
     * Null when the queue can't be read.
     */
    public static PendingMessage getPendingMessage() {
        try {
            MessageQueue queue = Looper.getMainLooper().getQueue();
            Field messagesField = MessageQueue.class.getDeclaredField("mMessages");
            messagesField.setAccessible(true);
            Field nextField = Message.class.getDeclaredField("next");
            nextField.setAccessible(true);
            PendingMessage pendingMessage = new PendingMessage();
            ArrayList<String> properties = new ArrayList<>();
            int count = 0;
            long now = SystemClock.uptimeMillis();
            synchronized (queue) {
                for (Message msg = (Message) messagesField.get(queue); msg != null; msg = (Message) nextField.get(msg)) {
                    if (count == 0) {
                        // negative: the first message is overdue by that many ms
                        pendingMessage.setmPendingMessageTimeout(msg.getWhen() - now);
                        pendingMessage.setFirstPendingMessageAsync(msg.isAsynchronous());
                    }
                    if (count < MAX_RECORDED_MESSAGES) {
                        String description = msg.getTarget() + " " + msg.what;
                        String property = ActivityThreadHandlerManager.getPendingMessageProperty(description);
                        properties.add(property != null ? property : description);
                    }
                    count++;
                }
            }
            pendingMessage.setmPendingMessageCount(count);
            pendingMessage.setHasMorePendingMessage(count > MAX_RECORDED_MESSAGES);
            pendingMessage.setmPendingMessageProperties(properties);
            return pendingMessage;
        } catch (Throwable e) {
            ExceptionReporter.reportException("PendingMessageManager.getPendingMessage", e.toString());
            return null;
        }
    }
}
