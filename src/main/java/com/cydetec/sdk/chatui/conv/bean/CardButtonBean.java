package com.cydetec.sdk.chatui.conv.bean;

public class CardButtonBean {
    public String text;
    public String action;
    public String textColor;
    public String icon;
}
