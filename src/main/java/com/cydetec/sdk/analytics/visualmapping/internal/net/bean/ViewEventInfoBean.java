package com.cydetec.sdk.analytics.visualmapping.internal.net.bean;

/**
 * One event mapped to a view.
 */
public class ViewEventInfoBean {
    public String title;
    public String eventCateName;
    public String evtId;
    public String eventName;
    public String pid;
    public String uiCode;
    public String layerName;
}
