package com.cydetec.sdk.chatui.component.voip.event.group;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupStateBroadcastBean;
import com.cydetec.sdk.chatui.component.voip.event.IEvent;

/**
 * 群通话状态广播
 */
public class GroupStateBroadcastEvent implements IEvent {
    public GroupStateBroadcastBean groupStateBroadcastBean;

    public GroupStateBroadcastEvent(GroupStateBroadcastBean groupStateBroadcastBean) {
        this.groupStateBroadcastBean = groupStateBroadcastBean;
    }
}
