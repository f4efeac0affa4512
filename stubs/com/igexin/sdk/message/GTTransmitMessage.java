package com.igexin.sdk.message;

/**
 * Stand-in for the Getui SDK (not served): a pass-through message, its payload as sent.
 */
public class GTTransmitMessage {
    private final byte[] mPayload;

    public GTTransmitMessage(byte[] payload) {
        mPayload = payload;
    }

    public byte[] getPayload() {
        return mPayload;
    }
}
