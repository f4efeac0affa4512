package com.cydetec.common.log.upload;

/**
 * The end of an upload: {@code e} is null on success, else what went wrong.
 */
public interface UploadCallback {

    void onUploadFinished(Exception e);
}
