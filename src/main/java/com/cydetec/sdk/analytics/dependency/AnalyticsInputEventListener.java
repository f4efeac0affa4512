package com.cydetec.sdk.analytics.dependency;

/**
 * Hears every event the SDK records, as the event's JSON, once it is queued.
 */
public interface AnalyticsInputEventListener {

    void onInputEvent(String eventJson);
}
