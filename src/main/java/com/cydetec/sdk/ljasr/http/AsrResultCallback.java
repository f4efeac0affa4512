package com.cydetec.sdk.ljasr.http;

import com.cydetec.sdk.ljasr.AsrResult;

/**
 * Answers of the ASR server: a result, an error answer, or a request that could not be sent.
 */
public interface AsrResultCallback {
    void onResponse(AsrResult asrResult);

    void onError(AsrRespError asrRespError);

    void onSendFailure(AsrRespError asrRespError);
}
