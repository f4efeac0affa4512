package com.cydetec.sdk.im.bean.notice;

/**
 * Notice: a group was dismissed or a conversation deleted.
 */
public class ConvDisbandedNoticeBean {
    public long convId;
    public int convType;
    public String operator;
    public String desc;
}
