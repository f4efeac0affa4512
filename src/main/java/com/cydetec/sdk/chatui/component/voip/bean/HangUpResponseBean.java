package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * 挂断信令：通话 id 与提示
 */
public class HangUpResponseBean {
    public String call_id;
    public String notice;

    public HangUpResponseBean(String call_id, String notice) {
        this.call_id = call_id;
        this.notice = notice;
    }
}
