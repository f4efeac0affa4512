package com.cydetec.sdk.chatui.conv.redpoint.handler;

import com.cydetec.sdk.chatui.conv.redpoint.RedPoint;

/** The mark on a new item of a chat's top bar. */
public class TopBarItemRedPoint extends RedPoint {
    public TopBarItemRedPoint(String itemId) {
        super("top_bar_item_" + itemId);
    }
}
