package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.chatui.conv.bean.StickMessageInfo;

public class StickMessageCloseEvent {
    public StickMessageInfo stickMessageInfo;

    public StickMessageCloseEvent(StickMessageInfo stickMessageInfo) {
        this.stickMessageInfo = stickMessageInfo;
    }
}
