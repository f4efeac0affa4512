package com.cydetec.sdk.chatui.conv.chat.chatintent;

public class ChatIntentExtrasInfo {
    public ConvInfoExtras convInfoExtras;
    public MsgInfoExtras msgInfoExtras;
    public ChatExpandExtras chatExpandExtras;

    public ChatIntentExtrasInfo(ConvInfoExtras convInfoExtras, MsgInfoExtras msgInfoExtras, ChatExpandExtras chatExpandExtras) {
        this.convInfoExtras = convInfoExtras;
        this.msgInfoExtras = msgInfoExtras;
        this.chatExpandExtras = chatExpandExtras;
    }
}
