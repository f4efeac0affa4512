package com.cydetec.sdk.audio_engine.audio;

/**
 * Events of PcmRecorder's capture thread.
 */
public interface AudioRecorderListener {
    void onAudioRecordStart(int sampleRate, int sampleFmt, int audioChannels);

    void onAudioData(byte[] data, int size);

    void onAudioRecordStop();
}
