package com.cydetec.sdk.chatui.conv.event;

public class VideoFileDownloadCompleteEvent {
    public int progress;
    public boolean succeed;
    public String url;
    public String md5;

    public VideoFileDownloadCompleteEvent(boolean succeed, String url, String md5) {
        this.succeed = succeed;
        this.url = url;
        this.md5 = md5;
    }
}
