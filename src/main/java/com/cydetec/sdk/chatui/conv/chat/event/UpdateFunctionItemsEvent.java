package com.cydetec.sdk.chatui.conv.chat.event;

public class UpdateFunctionItemsEvent {
    public long convId;
    public String scheme;

    public UpdateFunctionItemsEvent(long convId, String scheme) {
        this.convId = convId;
        this.scheme = scheme;
    }
}
