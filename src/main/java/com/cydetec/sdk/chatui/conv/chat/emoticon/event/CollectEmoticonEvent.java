package com.cydetec.sdk.chatui.conv.chat.emoticon.event;

public class CollectEmoticonEvent {
    public int emoticonId;

    public CollectEmoticonEvent(int emoticonId) {
        this.emoticonId = emoticonId;
    }
}
