package com.cydetec.sdk.chatui.conv.chat.msgtrack;

import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserReadStatus;

public class ItemBeanHolder {
    /** One row of the read list: the member's read state and, once fetched, the member. */
    public UserReadStatus status;
    public ShortUserInfo shortUser;

    public ItemBeanHolder(UserReadStatus status) {
        this.status = status;
    }
}
