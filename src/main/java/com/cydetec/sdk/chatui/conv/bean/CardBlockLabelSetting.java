package com.cydetec.sdk.chatui.conv.bean;

public class CardBlockLabelSetting {
    public int min_select;
    public int max_select;
}
