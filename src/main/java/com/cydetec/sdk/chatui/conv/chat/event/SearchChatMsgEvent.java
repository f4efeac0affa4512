package com.cydetec.sdk.chatui.conv.chat.event;

public class SearchChatMsgEvent {
    public long convId;

    public SearchChatMsgEvent(long convId) {
        this.convId = convId;
    }
}
