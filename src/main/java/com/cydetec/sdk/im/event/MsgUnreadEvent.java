package com.cydetec.sdk.im.event;

/**
 * Unread counts changed and should be counted again.
 */
public class MsgUnreadEvent {
}
