package com.cydetec.sdk.chatui.conv.chat.event;

public class ReportUserEvent {
    public long convId;
    public String url;

    public ReportUserEvent(long convId, String url) {
        this.convId = convId;
        this.url = url;
    }
}
