package com.cydetec.sdk.chatui.conv.bean;

public class CardBlockItem {
    public int status;
    public CardBlockLabel label;
    public String uniq_flag;
    public String text;
    public String text_default_color;
    public String default_icon;
    public String text_focus_color;
    public String focus_icon;
    public String schema;
}
