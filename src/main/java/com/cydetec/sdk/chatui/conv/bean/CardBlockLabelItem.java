package com.cydetec.sdk.chatui.conv.bean;

public class CardBlockLabelItem {
    public String uniq_flag;
    public String text;
}
