package com.cydetec.sdk.chatui.component.contacts.bean;

/**
 * 通讯录绑定(type 2)/解绑(type 1)通知消息的内容
 */
public class CContactsChangeNotifyBean {
    public int type;
    public String requestUcid;
    public String toUcid;
}
