package com.cydetec.sdk.chatui.biz.lianjiacrm.bean;

public class CrmSystemHintBean {
    public String message;
}
