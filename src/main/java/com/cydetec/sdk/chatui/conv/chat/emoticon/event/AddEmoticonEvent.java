package com.cydetec.sdk.chatui.conv.chat.emoticon.event;

public class AddEmoticonEvent {
    public int emoticonId;

    public AddEmoticonEvent(int emoticonId) {
        this.emoticonId = emoticonId;
    }
}
