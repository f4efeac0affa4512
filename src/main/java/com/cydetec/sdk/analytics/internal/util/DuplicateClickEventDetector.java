/*
 * Suppresses repeated click events with one global flag that the first click clears and a runnable
 * posted to the clicked view sets again.
 */
package com.cydetec.sdk.analytics.internal.util;

import android.view.View;

import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;

public class DuplicateClickEventDetector {

    private static final String TAG = "DuplicateClickEventDetector";

    private static boolean sOnClickEnabled = true;
    private static final Runnable ENABLE_ON_CLICK_AGAIN = new Runnable() {
        @Override
        public void run() {
            sOnClickEnabled = true;
        }
    };

    public static boolean isDuplicateClick(View view) {
        if (!sOnClickEnabled) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.d(TAG, "skip duplicate onClick event!");
            }
            return true;
        }

        // Every later click on any view counts as a duplicate until the posted runnable runs on
        // the view's message queue. The view must be non-null because post is called on it.
        sOnClickEnabled = false;
        view.post(ENABLE_ON_CLICK_AGAIN);
        return false;
    }
}
