package com.cydetec.sdk.chatui.conv.net.response;

import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;

import java.util.List;

public class NotifyCallbackInfo {
    public com.cydetec.sdk.chatui.conv.bean.TopBarInfo top_bar;
    public ChatFunctionItem menu_action;
    public List<ChatFunctionItem> menu_actions;
    public String show_response;
    public String action_url;
}
