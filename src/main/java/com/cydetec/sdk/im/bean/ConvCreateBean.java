package com.cydetec.sdk.im.bean;

/**
 * Result of creating a conversation: the server's errno and error, and the conversation on
 * success.
 */
public class ConvCreateBean {
    public int errno;
    public String error;
    public ConvBean data;
}
