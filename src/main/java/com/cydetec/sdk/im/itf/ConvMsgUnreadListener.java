package com.cydetec.sdk.im.itf;

/**
 * Told the unread count of one conversation whenever unread counts change.
 */
public interface ConvMsgUnreadListener {

    long getConvId();

    void onConvMsgUnreadCountUpdated(int unreadCount);
}
