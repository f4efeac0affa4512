package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a system notice in a conversation.
 */
public class SystemNoticeBean {
    public String notice;
    public String desc;
    public String push_content;
}
