package com.cydetec.sdk.im.net.api;

/**
 * Progress of a request body being written.
 */
public interface UploadProgressListener {

    void onRequestProgress(long bytesWritten, long contentLength);
}
