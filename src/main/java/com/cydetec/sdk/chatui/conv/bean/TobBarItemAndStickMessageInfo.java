package com.cydetec.sdk.chatui.conv.bean;

public class TobBarItemAndStickMessageInfo {
    public StickMessageInfo stickMessageInfo;
    public TopBarInfo topBarInfo;
}
