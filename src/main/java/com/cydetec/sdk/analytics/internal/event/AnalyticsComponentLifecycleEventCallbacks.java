package com.cydetec.sdk.analytics.internal.event;

import android.app.Activity;

/**
 * App and page lifecycle events; the event type is "1" for start/enter and "0" for stop/leave.
 */
public interface AnalyticsComponentLifecycleEventCallbacks {

    void onAppStartStopEvent(String eventType);

    void onActivityEnterLeaveEvent(Activity activity, String eventType);

    void onPageEnterLeaveEvent(Activity activity, String eventType);
}
