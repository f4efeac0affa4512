package com.cydetec.sdk.chatui.component.voip.bean.group;

/**
 * 邀请成员的响应
 */
public class GroupInviteResponseBean {
    public String call_id;
    public String notice;
}
