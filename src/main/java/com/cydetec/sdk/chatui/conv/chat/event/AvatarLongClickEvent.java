package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class AvatarLongClickEvent {
    public ShortUserInfo userInfo;

    public AvatarLongClickEvent(ShortUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
