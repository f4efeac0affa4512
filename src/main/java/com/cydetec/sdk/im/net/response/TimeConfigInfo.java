package com.cydetec.sdk.im.net.response;

/**
 * The server's clock, in milliseconds.
 */
public class TimeConfigInfo {
    public long timestamp;
}
