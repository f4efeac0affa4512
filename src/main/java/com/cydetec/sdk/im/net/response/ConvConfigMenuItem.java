package com.cydetec.sdk.im.net.response;

/**
 * An entry of a conversation's settings menu.
 */
public class ConvConfigMenuItem {
}
