package com.cydetec.sdk.chatui.conv.bean;

public class DialogInputPanel {
    public int max_num;
    public String input_placeholder;
    public boolean need_input;
}
