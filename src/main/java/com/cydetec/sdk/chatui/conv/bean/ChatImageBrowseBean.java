package com.cydetec.sdk.chatui.conv.bean;

public class ChatImageBrowseBean {
    public String localFilePath;
    public String origImgUrl;
    public int mInAllIndex;
    public int mAlbumNum;
    public boolean mIsInImageSet;
}
