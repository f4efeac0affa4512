package com.ke.trafficstats;

import android.content.Context;

/**
 * The switches of the traffic statistics (APM): the OkHttp interceptor and event listener record
 * requests only while it is enabled. LJTrafficStatsImpl sets it up when crash reporting starts.
 */
public class LJTrafficStats {
    private static volatile Context sAppContext;
    private static volatile boolean sEnabled;
    private static volatile boolean sDebugMode;
    private static volatile boolean sPushSalvageEnabled;

    private LJTrafficStats() {
    }

    public static void init(Context context, boolean enabled, boolean debug) {
        sAppContext = context.getApplicationContext();
        sDebugMode = debug;
        sEnabled = enabled;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static boolean getDebugMode() {
        return sDebugMode;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    /**
     * Feedback mode (request and response headers and bodies kept for a user's feedback) has no
     * switch in this app: it is off.
     */
    public static boolean isFeedbackEnabled() {
        return false;
    }

    public static boolean isFeedbackWithoutBodyEnabled() {
        return false;
    }

    /**
     * On: each measured request is also written to the network log that log salvage collects.
     */
    public static boolean isPushSalvageEnabled() {
        return sPushSalvageEnabled;
    }

    public static void setPushSalvageEnabled(boolean enabled) {
        sPushSalvageEnabled = enabled;
    }
}
