package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * 音视频平台版本
 */
public class AVVersionBean {
    public String rtc;

    public AVVersionBean(String rtc) {
        this.rtc = rtc;
    }
}
