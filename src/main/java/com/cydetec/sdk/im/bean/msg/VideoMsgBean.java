package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a video message, with the uploaded video and thumbnail.
 */
public class VideoMsgBean {
    public String url;
    public String thumbnail_url;
}
