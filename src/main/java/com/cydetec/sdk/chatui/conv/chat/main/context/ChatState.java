package com.cydetec.sdk.chatui.conv.chat.main.context;

import com.cydetec.sdk.im.db.table.Msg;

public class ChatState {
    /** Latest own messages known as delivered and as read; only these rows show the state tip. */
    private Msg mLatestDeliveredMessage;
    private Msg mLatestReadMessage;

    public Msg getLatestDeliveredMessage() {
        return mLatestDeliveredMessage;
    }

    public void setLatestDeliveredMessage(Msg msg) {
        mLatestDeliveredMessage = msg;
    }

    public Msg getLatestReadMessage() {
        return mLatestReadMessage;
    }

    public void setLatestReadMessage(Msg msg) {
        mLatestReadMessage = msg;
    }
}
