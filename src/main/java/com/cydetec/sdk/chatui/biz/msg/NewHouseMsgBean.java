package com.cydetec.sdk.chatui.biz.msg;

public class NewHouseMsgBean {
    public String buildingName;
    public String address;
}
