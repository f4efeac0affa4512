package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * RTC 错误回调的内容
 */
public class RtcCallbackBean {
    public int errno;
    public String error;
}
