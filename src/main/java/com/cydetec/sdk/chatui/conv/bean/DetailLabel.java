package com.cydetec.sdk.chatui.conv.bean;

public class DetailLabel {
    public String title;
    public String double_cells;
    public String single_cells;
}
