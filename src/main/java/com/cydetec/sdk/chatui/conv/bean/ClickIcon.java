package com.cydetec.sdk.chatui.conv.bean;

public class ClickIcon {
    public String icon;
    public String action;
}
