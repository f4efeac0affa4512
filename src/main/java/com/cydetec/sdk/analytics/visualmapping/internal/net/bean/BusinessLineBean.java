package com.cydetec.sdk.analytics.visualmapping.internal.net.bean;

/**
 * A business line a mapping is filed under.
 */
public class BusinessLineBean {
    public long bid;
    public String name;
}
