package com.cydetec.sdk.im.net.response;

/**
 * Ban state of the queried users.
 */
public class BanResult {
}
