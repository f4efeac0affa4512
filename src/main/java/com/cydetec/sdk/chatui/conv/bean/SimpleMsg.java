package com.cydetec.sdk.chatui.conv.bean;

public class SimpleMsg {
    public int msgType;
    public String msgPayload;
}
