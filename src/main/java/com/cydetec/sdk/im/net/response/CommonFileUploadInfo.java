package com.cydetec.sdk.im.net.response;

/**
 * Where an uploaded file (the snapshot of a location message) was stored.
 */
public class CommonFileUploadInfo {
    public String image_url;
}
