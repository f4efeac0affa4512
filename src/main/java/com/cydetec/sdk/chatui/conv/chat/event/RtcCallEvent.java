package com.cydetec.sdk.chatui.conv.chat.event;

public class RtcCallEvent {
    public long convId;
    public String url;
    public String callType;
    public boolean isBothVoiceAndVideo;

    public RtcCallEvent(long convId, String url, String callType) {
        this.convId = convId;
        this.url = url;
        this.callType = callType;
    }

    public RtcCallEvent(long convId, String url, boolean isBothVoiceAndVideo) {
        this.convId = convId;
        this.url = url;
        this.isBothVoiceAndVideo = isBothVoiceAndVideo;
    }
}
