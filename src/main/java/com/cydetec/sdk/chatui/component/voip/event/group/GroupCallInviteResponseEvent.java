package com.cydetec.sdk.chatui.component.voip.event.group;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteResponseBean;
import com.cydetec.sdk.chatui.component.voip.event.IEvent;

/**
 * 群通话邀请的响应
 */
public class GroupCallInviteResponseEvent implements IEvent {
    public GroupInviteResponseBean groupInviteResponseBean;

    public GroupCallInviteResponseEvent(GroupInviteResponseBean groupInviteResponseBean) {
        this.groupInviteResponseBean = groupInviteResponseBean;
    }
}
