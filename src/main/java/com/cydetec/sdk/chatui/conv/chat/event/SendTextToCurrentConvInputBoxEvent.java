package com.cydetec.sdk.chatui.conv.chat.event;

public class SendTextToCurrentConvInputBoxEvent {
    public String url;

    public SendTextToCurrentConvInputBoxEvent(String url) {
        this.url = url;
    }
}
