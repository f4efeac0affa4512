package com.cydetec.sdk.chatui.biz.lianjiacrm.bean;

/** Asks the CRM for an agent of a skill group. */
public class CrmIncomingLineBean {
    public String userId;
    public int clientType;
    public String userName;
    public String skillCode;
    public String cityCode;

    public CrmIncomingLineBean(String userId, int clientType, String userName, String skillCode, String cityCode) {
        this.userId = userId;
        this.clientType = clientType;
        this.userName = userName;
        this.skillCode = skillCode;
        this.cityCode = cityCode;
    }
}
