package com.cydetec.sdk.chatui.conv.chat.event;

public class CommunityEvent {
    public boolean isShow;
    public Long convId;
    public String url;

    public CommunityEvent(boolean isShow, Long convId, String url) {
        this.isShow = isShow;
        this.convId = convId;
        this.url = url;
    }
}
