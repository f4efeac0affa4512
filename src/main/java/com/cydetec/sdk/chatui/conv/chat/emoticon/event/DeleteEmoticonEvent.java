package com.cydetec.sdk.chatui.conv.chat.emoticon.event;

public class DeleteEmoticonEvent {
    public int[] ids;

    public DeleteEmoticonEvent(int[] ids) {
        this.ids = ids;
    }
}
