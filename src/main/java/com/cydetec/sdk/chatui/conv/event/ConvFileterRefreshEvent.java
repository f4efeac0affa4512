package com.cydetec.sdk.chatui.conv.event;

public class ConvFileterRefreshEvent {
}
