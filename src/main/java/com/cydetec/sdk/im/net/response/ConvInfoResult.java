package com.cydetec.sdk.im.net.response;

/**
 * Result of joining a group conversation.
 */
public class ConvInfoResult {
}
