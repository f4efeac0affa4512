package com.cydetec.sdk.chatui.biz.lianjiacrm.bean;

public class CrmHangUpBean {
    public String callUuid;
    public boolean isEvaluated;
    public int satisfactionSurvey;
}
