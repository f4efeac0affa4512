package com.cydetec.sdk.analytics.visualmapping.internal.net.bean;

/**
 * A backend reply whose payload is a plain string; {@code code} 0 on success.
 */
public class TopLevelStringResponseBean {
    public int code;
    public String msg;
    public String data;
}
