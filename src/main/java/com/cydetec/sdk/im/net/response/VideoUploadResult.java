package com.cydetec.sdk.im.net.response;

/**
 * Where an uploaded video and its thumbnail were stored.
 */
public class VideoUploadResult {
    public String url;
    public String thumbnail_url;
}
