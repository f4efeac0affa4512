package com.cydetec.sdk.analytics.dependency;

import com.google.gson.JsonObject;

/**
 * Implemented by a page (or adapter) that adds its own parameters to the events recorded on it.
 */
public interface AnalyticsExtraParams {

    /**
     * @param viewType 1 view click, 2 page enter/leave, 3 list, 4 view exposure
     */
    JsonObject getExtraParams(int viewType);
}
