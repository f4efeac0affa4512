package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a file message: the file's name, url, type (its extension) and size in bytes, and a
 * page that previews it.
 */
public class FileMsgBean {
    public String name;
    public String url;
    public String type;
    public long size;
    public String previewUrl;
}
