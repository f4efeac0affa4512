package com.cydetec.sdk.ljasr;

import com.cydetec.sdk.audio_engine.IRecorder;

/**
 * Records from an app-fed IotAudioSource instead of the microphone.
 */
public class IotAsrRecorder implements IRecorder {
    private final IotAudioSource audioSource;

    public IotAsrRecorder(IotAudioSource audioSource) {
        this.audioSource = audioSource;
    }

    @Override
    public boolean start() {
        return audioSource.start();
    }

    @Override
    public boolean stop() {
        audioSource.stop();
        return true;
    }
}
