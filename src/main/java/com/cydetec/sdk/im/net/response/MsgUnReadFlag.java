package com.cydetec.sdk.im.net.response;

/**
 * Number of members who have not read a receipt message.
 */
public class MsgUnReadFlag {
}
