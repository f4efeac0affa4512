package com.ke.crashly.uploadView.utils;

import android.os.SystemClock;

/**
 * Tells a repeated tap (within a second of the last one) from a new one.
 */
public class MultiClickUtil {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long sLastClickTime = -MIN_CLICK_INTERVAL;

    public static synchronized boolean isMultiClick() {
        long now = SystemClock.elapsedRealtime();
        boolean multi = now - sLastClickTime < MIN_CLICK_INTERVAL;
        sLastClickTime = now;
        return multi;
    }
}
