package com.cydetec.sdk.im.net.response;

/**
 * Who has and has not read a receipt message.
 */
public class MsgReadList {
}
