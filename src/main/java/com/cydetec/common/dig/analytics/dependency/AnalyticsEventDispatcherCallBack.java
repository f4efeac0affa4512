package com.cydetec.common.dig.analytics.dependency;

import android.app.Activity;

/**
 * Receives the page and app events that AnalyticsStateManager derives from the activity
 * lifecycle; type is "1" for enter/start and "0" for leave/stop.
 */
public interface AnalyticsEventDispatcherCallBack {
    void onPageEnterLeaveEvent(Activity activity, String type);

    void notifyPageShown(Activity activity);

    void onActivityEnterLeaveEvent(Activity activity, String type);

    void onAppStartStopEvent(String type);

    void beforeActivityLeave(Activity activity);

    void onActivityDestroyed(Activity activity);
}
