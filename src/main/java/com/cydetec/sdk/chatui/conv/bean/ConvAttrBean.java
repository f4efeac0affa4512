package com.cydetec.sdk.chatui.conv.bean;

public class ConvAttrBean {
    public String biz_src;
}
