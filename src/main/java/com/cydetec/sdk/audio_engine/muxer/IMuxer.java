package com.cydetec.sdk.audio_engine.muxer;

/**
 * Takes an encoder's output: onInit, addTrack, then processDataNext per frame, onDestory at the end.
 */
public interface IMuxer {
    boolean onInit(String targetFilePath);

    boolean addTrack(int sampleRate, int sampleFormat, int channelCount);

    boolean processDataNext(byte[] data, int size);

    boolean onDestory();

    String getTargetFilePath();
}
