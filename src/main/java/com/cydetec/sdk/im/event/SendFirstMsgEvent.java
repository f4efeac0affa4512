package com.cydetec.sdk.im.event;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * The first message of a conversation was sent.
 */
public class SendFirstMsgEvent {
    public Msg msg;

    public SendFirstMsgEvent(Msg msg) {
        this.msg = msg;
    }
}
