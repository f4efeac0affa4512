package com.cydetec.sdk.chatui.component.voip.event.group;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupNoticeBean;
import com.cydetec.sdk.chatui.component.voip.event.IEvent;

/**
 * 群通话收到通知信令
 */
public class GroupReceiveNoticeEvent implements IEvent {
    public GroupNoticeBean groupNoticeBean;

    public GroupReceiveNoticeEvent(GroupNoticeBean groupNoticeBean) {
        this.groupNoticeBean = groupNoticeBean;
    }
}
