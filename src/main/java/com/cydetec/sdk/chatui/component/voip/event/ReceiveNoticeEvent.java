package com.cydetec.sdk.chatui.component.voip.event;

import com.cydetec.sdk.chatui.component.voip.bean.NoticeBean;

/**
 * 收到通知信令
 */
public class ReceiveNoticeEvent implements IEvent {
    public NoticeBean noticeBean;

    public ReceiveNoticeEvent(NoticeBean noticeBean) {
        this.noticeBean = noticeBean;
    }
}
