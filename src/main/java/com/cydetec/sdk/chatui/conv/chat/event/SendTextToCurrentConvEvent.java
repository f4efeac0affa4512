package com.cydetec.sdk.chatui.conv.chat.event;

public class SendTextToCurrentConvEvent {
    public long conv_id;
    public String url;

    public SendTextToCurrentConvEvent(long convId, String url) {
        this.conv_id = convId;
        this.url = url;
    }
}
