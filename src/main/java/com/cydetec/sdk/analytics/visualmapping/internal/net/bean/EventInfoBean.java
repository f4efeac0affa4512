package com.cydetec.sdk.analytics.visualmapping.internal.net.bean;

import com.google.gson.JsonElement;

/**
 * Event info of a view (a list of {@link ViewEventInfoBean}) or a page ({@link PageEventInfoBean}),
 * with its chart data.
 */
public class EventInfoBean {
    public JsonElement eventInfo;
    public JsonElement chartData;
}
