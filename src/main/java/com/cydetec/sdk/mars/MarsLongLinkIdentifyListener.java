package com.cydetec.sdk.mars;

public interface MarsLongLinkIdentifyListener {

    /**
     * @param payload the server's answer to the long link's identify request
     */
    void onMarsLongLinkIdentifyResponse(byte[] payload);
}
