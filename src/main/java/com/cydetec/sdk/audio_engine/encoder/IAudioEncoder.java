package com.cydetec.sdk.audio_engine.encoder;

/**
 * Gets BKEngine's PCM: initChain before recording, onCreate with the real format, encode per chunk,
 * onDestory at the end.
 */
public interface IAudioEncoder {
    boolean initChain(String targetFilePath);

    boolean onCreate(int sampleRate, int sampleFormat, int channelCount, int bitrate);

    boolean encode(byte[] data, int size);

    boolean onDestory();
}
