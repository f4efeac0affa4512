package com.cydetec.httpservice.interceptor.progress;

/**
 * Told how many bytes of a request or response body have gone through so far.
 */
public interface ProgressListener {

    /**
     * @param tag           which transfer this is
     * @param currentBytes  bytes written or read so far
     * @param contentLength the body's length, -1 if unknown
     * @param done          whether the whole body has gone through
     */
    void onProgress(String tag, long currentBytes, long contentLength, boolean done);
}
