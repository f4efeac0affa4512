package com.cydetec.sdk.chatui.biz.lianjiacrm.bean;

public class CrmIncomingLineSucessBean {
    public int sessionStatus;
    public String message;
}
