package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

public interface IExternalMsgHandler {
    /** A message kind the host app registers through ChatUiSdk.registerMessageHandler. */
    MsgItemHandler createMsgItemHandler(MsgHandlerParam param, boolean isMine);
}
