package com.cydetec.sdk.im.net.response;

/**
 * The peer's state in a one-to-one conversation.
 */
public class ConvStatus {
    public boolean read_status;
}
