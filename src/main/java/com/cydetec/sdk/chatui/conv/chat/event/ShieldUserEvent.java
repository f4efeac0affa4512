package com.cydetec.sdk.chatui.conv.chat.event;

public class ShieldUserEvent {
    public long convId;
    public String url;

    public ShieldUserEvent(long convId, String url) {
        this.convId = convId;
        this.url = url;
    }
}
