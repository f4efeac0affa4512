package com.cydetec.sdk.chatui.biz.lianjiacrm.bean;

public class CrmChatResponseBean {
    public String message;
}
