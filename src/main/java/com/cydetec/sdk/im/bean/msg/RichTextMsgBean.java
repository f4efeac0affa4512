package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a rich text message; desc is its plain-text summary.
 */
public class RichTextMsgBean {
    public String desc;
}
