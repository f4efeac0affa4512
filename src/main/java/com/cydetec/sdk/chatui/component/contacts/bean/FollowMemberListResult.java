package com.cydetec.sdk.chatui.component.contacts.bean;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

public class FollowMemberListResult {
    public List<ShortUserInfo> list;
}
