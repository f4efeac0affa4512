package com.prirevio.viewtracker.internal.globals;

import android.content.Context;

/**
 * Global switches of the view tracker (exposure tracking), set by
 * {@code AnalyticsSdk.switchTrackerExposureFeature} at init; every analytics hook reads
 * {@link #analyticsOpen} and records nothing while it is off.
 */
public class ViewTrackerConfig {

    /**
     * Event id and event name of an exposure, used when the exposed view names none of its own.
     */
    private static final String EXPO_EVT_ID = "8";
    private static final String EXPO_EVENT = "AllTrackExpo";

    public static Context mApplication;

    public static boolean trackerExposureOpen = false;

    public static boolean logOpen = false;

    public static boolean analyticsOpen = false;

    public static String getExpoEvtId() {
        return EXPO_EVT_ID;
    }

    public static String getExpoEvent() {
        return EXPO_EVENT;
    }
}
