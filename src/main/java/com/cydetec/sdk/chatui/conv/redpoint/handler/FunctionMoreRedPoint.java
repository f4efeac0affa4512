package com.cydetec.sdk.chatui.conv.redpoint.handler;

import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;

import java.util.List;

/** The mark on the "more functions" button: read once every new function behind it has been used. */
public class FunctionMoreRedPoint {
    private final List<ChatFunctionItem> mItems;

    public FunctionMoreRedPoint(List<ChatFunctionItem> items) {
        mItems = items;
    }

    public boolean isRead() {
        if (mItems != null) {
            for (ChatFunctionItem item : mItems) {
                if (item.needMarkNew && !new FunctionItemRedPoint(item.itemId).isRead()) {
                    return false;
                }
            }
        }
        return true;
    }
}
