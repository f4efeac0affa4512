package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.db.table.Msg;

public class VideoCompressionEvent {
    public Msg msg;
    public int status;

    public VideoCompressionEvent(Msg msg, int status) {
        this.msg = msg;
        this.status = status;
    }
}
