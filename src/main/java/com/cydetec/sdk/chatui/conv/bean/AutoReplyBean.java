package com.cydetec.sdk.chatui.conv.bean;

public class AutoReplyBean {
    public int enable;
    public int wait;
    public String content;
}
