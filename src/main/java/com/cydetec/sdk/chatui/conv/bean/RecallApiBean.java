package com.cydetec.sdk.chatui.conv.bean;

public class RecallApiBean {
    public long conv_id;
    public String api_name;
}
