package com.cydetec.sdk.chatui.biz.lianjiacrm.bean;

public class CrmIncomingLineFailedBean {
    public String message;
}
