package com.cydetec.common.dig.analytics.bean;

/**
 * One page shown inside an activity, kept in the activity's "uniqids" page param (sent as JSON).
 */
public class UniqIdBean {
    public String uicode;
    public String pid;

    public UniqIdBean(String uicode, String pid) {
        this.uicode = uicode;
        this.pid = pid;
    }
}
