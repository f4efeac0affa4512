package com.cydetec.sdk.chatui.conv.chat.event;

public class StartRecordVideoEvent {
}
