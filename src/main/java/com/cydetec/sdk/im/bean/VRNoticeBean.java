package com.cydetec.sdk.im.bean;

/**
 * A long-link notice about a conversation's VR viewing; action 2 ends it.
 */
public class VRNoticeBean {
    public long conv_id;
    public int action;
}
