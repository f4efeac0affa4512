package com.cydetec.sdk.chatui.conv.bean;

public class BizActionResult {
    public String action;
}
