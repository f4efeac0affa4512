package com.cydetec.sdk.chatui.conv.chat.event;

public class OpenSendLocationEvent {
    public long conv_id;
    public String im_track;

    public OpenSendLocationEvent(long convId, String imTrack) {
        this.conv_id = convId;
        this.im_track = imTrack;
    }
}
