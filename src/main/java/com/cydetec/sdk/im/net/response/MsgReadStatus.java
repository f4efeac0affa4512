package com.cydetec.sdk.im.net.response;

/**
 * Read state of a receipt message.
 */
public class MsgReadStatus {
}
