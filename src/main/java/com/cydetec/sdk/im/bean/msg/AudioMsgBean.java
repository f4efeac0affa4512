package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a voice message; url is a local path until the clip is uploaded.
 */
public class AudioMsgBean {
    public String url;
    public long size;
    public String type;
    public int duration;
    /** The speech recognised in the clip, and whether it is shown under it. */
    public String text;
    public boolean showText;
}
