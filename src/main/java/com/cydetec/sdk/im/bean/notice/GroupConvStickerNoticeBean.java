package com.cydetec.sdk.im.bean.notice;

/**
 * Notice: a message of a group was pinned.
 */
public class GroupConvStickerNoticeBean {
    public long convId;
    public String desc;
}
