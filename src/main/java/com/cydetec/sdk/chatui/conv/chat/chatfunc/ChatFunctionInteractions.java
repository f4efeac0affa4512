package com.cydetec.sdk.chatui.conv.chat.chatfunc;

public interface ChatFunctionInteractions {
    void onFunctionClicked(ChatFunctionItem chatFunctionItem);
}
