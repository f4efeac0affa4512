package com.cydetec.sdk.chatui.component.voip.bean.group;

/**
 * 群通话中邀请成员
 */
public class GroupInviteRequestBean {
    public String call_id;
    public String called_ucids;
}
