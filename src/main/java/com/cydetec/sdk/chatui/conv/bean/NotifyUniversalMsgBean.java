package com.cydetec.sdk.chatui.conv.bean;

public class NotifyUniversalMsgBean {
    public long conv_id;
}
