package com.ke.crashly.uploadView.utils;

/**
 * Time windows of log uploads.
 */
public class StampUtil {
    private static final long FIVE_MINUTES = 5 * 60 * 1000L;

    public static long getFiveMinBefore(long timeMillis) {
        return timeMillis - FIVE_MINUTES;
    }

    public static long getFiveMinAfter(long timeMillis) {
        return timeMillis + FIVE_MINUTES;
    }
}
