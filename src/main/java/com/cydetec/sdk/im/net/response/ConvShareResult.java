package com.cydetec.sdk.im.net.response;

/**
 * Share card of a group conversation.
 */
public class ConvShareResult {
}
