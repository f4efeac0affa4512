package com.cydetec.sdk.audio_engine.audio;

/**
 * A source of PCM that AudioProvider reads and mixes.
 */
public interface AudioSource {
    boolean start();

    void clear();

    void close();

    int getMinBufferSize();

    int getSampleRate();

    /** AudioFormat.CHANNEL_IN_* */
    int getAudioChannels();

    /** AudioFormat.ENCODING_PCM_* */
    int getSampleFmt();

    boolean isAvaliable();

    /** Bytes ready to read, waiting up to the given milliseconds for some. */
    int avaliableSize(long waitMillis);

    int obtainData(byte[] buffer, int length);
}
