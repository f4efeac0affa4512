package com.cydetec.sdk.chatui.conv.chat.chatintent;

public class ConvInfoExtras {
    public long convId;
    public int convType;
    public String userId;
    public String userName;
    public boolean isJumpToCurrentConv;

    public ConvInfoExtras(long convId, int convType, String userId, String userName, boolean isJumpToCurrentConv) {
        this.convId = convId;
        this.convType = convType;
        this.userId = userId;
        this.userName = userName;
        this.isJumpToCurrentConv = isJumpToCurrentConv;
    }
}
