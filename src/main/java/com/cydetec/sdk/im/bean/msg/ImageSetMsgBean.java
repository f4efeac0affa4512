package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a message of several images: their urls.
 */
public class ImageSetMsgBean {
    public String[] images;
}
