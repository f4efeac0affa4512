package com.cydetec.sdk.chatui.conv.chat.event;

public class TopBarFoldChangeEvent {
    public boolean needShow;
    public boolean isFold;

    public TopBarFoldChangeEvent(boolean needShow, boolean isFold) {
        this.needShow = needShow;
        this.isFold = isFold;
    }
}
