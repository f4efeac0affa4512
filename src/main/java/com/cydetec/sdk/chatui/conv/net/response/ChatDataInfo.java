package com.cydetec.sdk.chatui.conv.net.response;

public class ChatDataInfo {
    public String msg;
}
