package com.cydetec.sdk.chatui.conv.bean;

public class TopBarOne {
    public String url;
    public String jump_type;
    public String bg_color;
    public String close_icon;
    public String left_icon;
    public String right_icon;
    public String content;
    public String font_color;
}
