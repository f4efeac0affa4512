package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a location message; url is its uploaded snapshot.
 */
public class LocationMsgBean {
    public String url;
}
