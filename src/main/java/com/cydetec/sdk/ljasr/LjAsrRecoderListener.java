package com.cydetec.sdk.ljasr;

/**
 * Recording events of LjSpeechRecognition.
 */
public interface LjAsrRecoderListener {
    void onAsrRecoderStart();

    /**
     * @param code 0 for a normal stop, -1 when the maximum duration was reached, else the recorder's error
     */
    void onAsrRecoderStop(int code, String message);

    void onAsrRecoderRecording(double duration, double volume);
}
