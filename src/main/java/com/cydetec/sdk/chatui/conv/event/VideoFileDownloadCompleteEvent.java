package com.cydetec.sdk.chatui.conv.event;

public class VideoFileDownloadCompleteEvent {
    public int progress;
    public boolean succeed;
    public String md5;
}
