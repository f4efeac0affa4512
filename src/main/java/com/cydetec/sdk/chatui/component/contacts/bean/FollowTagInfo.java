package com.cydetec.sdk.chatui.component.contacts.bean;

public class FollowTagInfo {
    public int tagId;
    public String tag;
    public int count;
}
