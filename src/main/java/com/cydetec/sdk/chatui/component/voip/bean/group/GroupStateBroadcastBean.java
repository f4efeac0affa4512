package com.cydetec.sdk.chatui.component.voip.bean.group;

/**
 * 群通话状态广播：成员加入/离开
 */
public class GroupStateBroadcastBean {
    public String call_id;
    public String members;
}
