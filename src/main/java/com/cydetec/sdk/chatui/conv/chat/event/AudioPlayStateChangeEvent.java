package com.cydetec.sdk.chatui.conv.chat.event;

public class AudioPlayStateChangeEvent {
    public boolean isPlaying;
    public boolean unregisterSen;

    public AudioPlayStateChangeEvent(boolean isPlaying, boolean unregisterSen) {
        this.isPlaying = isPlaying;
        this.unregisterSen = unregisterSen;
    }
}
