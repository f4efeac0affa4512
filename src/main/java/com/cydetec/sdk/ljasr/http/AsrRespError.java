package com.cydetec.sdk.ljasr.http;

/**
 * A failed ASR request: the session (request) id, the packet's sequence id and the cause.
 */
public class AsrRespError {
    private final String request_id;
    private final int sequence_id;
    private final Exception error;

    public AsrRespError(String request_id, int sequence_id, Exception error) {
        this.request_id = request_id;
        this.sequence_id = sequence_id;
        this.error = error;
    }

    public String getRequest_id() {
        return request_id;
    }

    public int getSequence_id() {
        return sequence_id;
    }

    public Exception getError() {
        return error;
    }

    @Override
    public String toString() {
        return "AsrRespError{request_id=" + request_id + ", sequence_id=" + sequence_id + ", error=" + error + "}";
    }
}
