package com.cydetec.sdk.chatui.component.contacts.bean;

/**
 * 关注通知消息的内容
 */
public class FollowNoticeBean {
    public String followerUcid;
    public String followedUcid;
    public int tagId;
}
