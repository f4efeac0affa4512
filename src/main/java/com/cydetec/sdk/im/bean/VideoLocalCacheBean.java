package com.cydetec.sdk.im.bean;

/**
 * The local files of a video message before upload; kept as JSON in the message's file path.
 */
public class VideoLocalCacheBean {
    public String local_video_path;
    public String local_thumbnail_path;
}
