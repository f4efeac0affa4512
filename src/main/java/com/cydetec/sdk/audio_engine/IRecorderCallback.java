package com.cydetec.sdk.audio_engine;

/**
 * Recording events of BKEngine, called on its capture thread.
 */
public interface IRecorderCallback {
    void onStart(int sampleRate, int channels, int audioFormat);

    /**
     * @param duration recorded so far, in milliseconds
     * @param volume   of the last interval, 10 * log10 of the mean square sample
     */
    void onRecording(double duration, double volume);

    void onPause();

    void onResume();

    void onStop();

    void onReset();

    void onError(int errorType, String errorMsg);

    void onMaxDurationReached();
}
