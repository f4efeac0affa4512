package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.db.table.Msg;

public class ResendMsgEvent {
    public Msg msg;

    public ResendMsgEvent(Msg msg) {
        this.msg = msg;
    }
}
