package com.cydetec.sdk.chatui.component.contacts.bean;

/**
 * 取关通知消息的内容
 */
public class UnfollowNoticeBean {
    public String unfollowerUcid;
    public String unfollowedUcid;
}
