package com.cydetec.sdk.chatui.util;

/** Counts events that may come from several threads. */
public class EventCounter {
    private int mCount;

    public synchronized void addOne() {
        mCount++;
    }

    public synchronized int getCount() {
        return mCount;
    }
}
