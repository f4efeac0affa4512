package com.cydetec.sdk.im.net.response;

/**
 * Where an uploaded voice clip was stored.
 */
public class AudioUploadResult {
    public String url;
    public long size;
    public String type;
}
