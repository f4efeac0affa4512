package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a video message, with the uploaded video and thumbnail.
 */
public class VideoMsgBean {
    public String url;
    public String thumbnail_url;
    public int resolution_width;
    public int resolution_height;
    public int frame_rate;
    /** Seconds. */
    public int duration;
    public String type;
    public long size;
    public String md5;
}
