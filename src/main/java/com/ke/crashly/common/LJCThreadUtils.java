package com.ke.crashly.common;

/**
 * Thread helpers of the crash collector.
 */
public class LJCThreadUtils {

    /**
     * Sleeps the calling thread; an interrupt ends the sleep early and is kept on the thread.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
