package com.cydetec.sdk.chatui.conv.net.response;

import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;

import java.util.List;

public class ChatFunctionInfo {
    public List<ChatFunctionItem> funcList;
    public long startCacheTime;
    public int updateInterval;
}
