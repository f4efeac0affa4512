package com.cydetec.sdk.chatui.conv.convlist;

public interface FastPositionUnreadConvInterface {
    /** Jumps the list to the next conversation with unread messages; true when it moved. */
    boolean notifyPositionEvent();
}
