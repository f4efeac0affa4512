package com.cydetec.sdk.im.itf;

/**
 * Told the total of unread messages whenever unread counts change.
 */
public interface MsgUnreadListener {

    void onMsgUnreadCountUpdated(int unreadCount);
}
