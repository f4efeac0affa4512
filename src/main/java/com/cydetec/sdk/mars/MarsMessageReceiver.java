package com.cydetec.sdk.mars;

/**
 * What MarsService hands on: pushes (and the link's own reports), the identify answer and errors.
 */
public interface MarsMessageReceiver {

    void onMessageRecv(int cmdId, byte[] data);

    boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer);

    void reportError(int errorCode, String report);
}
