package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * 通话中的通知信令(及其回执)
 */
public class NoticeBean {
    public String call_id;
    public int signal_type;
    public long signal_seq;
    public int ack;

    public NoticeBean(String call_id, int signal_type, long signal_seq, int ack) {
        this.call_id = call_id;
        this.signal_type = signal_type;
        this.signal_seq = signal_seq;
        this.ack = ack;
    }
}
