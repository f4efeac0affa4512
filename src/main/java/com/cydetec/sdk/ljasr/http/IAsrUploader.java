package com.cydetec.sdk.ljasr.http;

/**
 * Sends one packet of a session's audio; a negative seq marks the last one.
 */
public interface IAsrUploader {
    void uploadAudio(String uuId, int seq, byte[] byteBuf, int size, AsrPropertyBean property);
}
