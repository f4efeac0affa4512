package com.cydetec.sdk.chatui.conv.group.detail;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class UserPostionHolder {
    /** A member and its index in the conversation's member list. */
    public final int postion;
    public final ShortUserInfo userInfo;

    public UserPostionHolder(int postion, ShortUserInfo userInfo) {
        this.postion = postion;
        this.userInfo = userInfo;
    }
}
