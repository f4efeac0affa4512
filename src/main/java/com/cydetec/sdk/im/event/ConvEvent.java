package com.cydetec.sdk.im.event;

/**
 * The conversation list changed and should be read again.
 */
public class ConvEvent {
}
