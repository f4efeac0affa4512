package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.db.table.Msg;

public class NotifyDataSetChangedMsgEvent {
    public Msg msg;

    public NotifyDataSetChangedMsgEvent(Msg msg) {
        this.msg = msg;
    }
}
