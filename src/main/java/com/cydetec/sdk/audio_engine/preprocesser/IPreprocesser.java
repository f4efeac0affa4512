package com.cydetec.sdk.audio_engine.preprocesser;

/**
 * Converts the captured PCM to its own sample rate before the encoders get it.
 */
public interface IPreprocesser {
    int getSampleRate();

    void onCreate(int sampleRate, int audioFormat, int channelCount);

    byte[] process(byte[] data, int size);

    void onDestory();
}
