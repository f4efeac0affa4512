package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.db.table.Msg;

public class SendSecondConfirmMsgEvent {
    public Msg mMsg;

    public SendSecondConfirmMsgEvent(Msg msg) {
        this.mMsg = msg;
    }
}
