package com.cydetec.sdk.im.bean.notice;

/**
 * Notice: do-not-disturb of a conversation was set (1) or cleared (2) on another device.
 */
public class DisturbSettingNoticeBean {
    public long convId;
    public int disturbSettingType;
}
