package com.cydetec.sdk.chatui.conv.bean;

public class DialogCheckPanel {
    public String text;
    public boolean default_state;
    public String uniq_flag;
}
