package com.cydetec.sdk.push.bean;

/**
 * The notification described by PushPayload.pushInfo.
 */
public class PushInfo {
    public String icon;
    public String title;
    public String content;
    public String actionUrl;
    public String openType;
    public String statisKey;
}
