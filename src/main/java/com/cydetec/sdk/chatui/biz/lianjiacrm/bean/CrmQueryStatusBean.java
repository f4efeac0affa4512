package com.cydetec.sdk.chatui.biz.lianjiacrm.bean;

/** Asks the CRM about the user's session: who asks, from which client, and what. */
public class CrmQueryStatusBean {
    public String userId;
    public int clientType;
    public String queryType;

    public CrmQueryStatusBean(String userId, int clientType, String queryType) {
        this.userId = userId;
        this.clientType = clientType;
        this.queryType = queryType;
    }
}
