package com.cydetec.common.dig.analytics.annotations;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Lifecycle state of an activity frame, as AnalyticsActivityLifecycleCallbacks reports it; NONE is
 * a frame that is empty or was left.
 */
@IntDef({ActivityState.NONE, ActivityState.CREATED, ActivityState.STARTED, ActivityState.RESUMED,
        ActivityState.PAUSED, ActivityState.STOPPED, ActivityState.DESTROYED})
@Retention(RetentionPolicy.SOURCE)
public @interface ActivityState {
    int NONE = 1;
    int CREATED = 2;
    int STARTED = 3;
    int RESUMED = 4;
    int PAUSED = 5;
    int STOPPED = 6;
    int DESTROYED = 7;
}
