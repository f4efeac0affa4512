package com.cydetec.sdk.chatui.conv.bean;

public class DialogButton {
    public String text;
    public String callback_scheme;
}
