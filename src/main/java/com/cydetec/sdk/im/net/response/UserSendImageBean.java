package com.cydetec.sdk.im.net.response;

/**
 * An uploaded image, sent as the content of an image message.
 */
public class UserSendImageBean {
    public String original;
    public String thumbnail;
}
