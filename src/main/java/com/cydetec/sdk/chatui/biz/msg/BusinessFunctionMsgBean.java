package com.cydetec.sdk.chatui.biz.msg;

public class BusinessFunctionMsgBean {
    public String alert;
}
