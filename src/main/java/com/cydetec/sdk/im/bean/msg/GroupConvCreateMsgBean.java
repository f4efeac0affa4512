package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a group status message; desc is the text shown for it.
 */
public class GroupConvCreateMsgBean {
    public String desc;
}
