package com.cydetec.sdk.chatui.component.voip.bean.group;

/**
 * 群通话中的通知信令(及其回执，带回执人)
 */
public class GroupNoticeBean {
    public String call_id;
    public int signal_type;
    public long signal_seq;
    public int ack;
    public String ucid;

    public GroupNoticeBean(String call_id, int signal_type, long signal_seq, int ack, String ucid) {
        this.call_id = call_id;
        this.signal_type = signal_type;
        this.signal_seq = signal_seq;
        this.ack = ack;
        this.ucid = ucid;
    }
}
