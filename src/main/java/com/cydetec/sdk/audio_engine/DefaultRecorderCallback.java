package com.cydetec.sdk.audio_engine;

/**
 * An IRecorderCallback that ignores every event; callers override the ones they need.
 */
public class DefaultRecorderCallback implements IRecorderCallback {
    @Override
    public void onStart(int sampleRate, int channels, int audioFormat) {
    }

    @Override
    public void onRecording(double duration, double volume) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onError(int errorType, String errorMsg) {
    }

    @Override
    public void onMaxDurationReached() {
    }
}
