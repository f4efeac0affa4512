package com.cydetec.sdk.ljasr;

import com.cydetec.sdk.ljasr.http.AsrRespError;

/**
 * Recognition results and errors of LjSpeechRecognition, called on an OkHttp thread.
 */
public interface LjAsrRecognitionListener {
    void onAsrRecognitionResponse(AsrResult result);

    void onAsrRecognitionError(AsrRespError error);
}
