package com.cydetec.sdk.im.itf;

/**
 * Told when the conversation list changed and should be fetched again.
 */
public interface ConvListener {

    void onConvUpdated();
}
