package com.cydetec.sdk.chatui.conv.redpoint.handler;

import com.cydetec.sdk.chatui.conv.redpoint.RedPoint;

/** The mark on a new chat function, until it is used. */
public class FunctionItemRedPoint extends RedPoint {
    public FunctionItemRedPoint(String itemId) {
        super("function_item_" + itemId);
    }
}
