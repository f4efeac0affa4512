package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a read receipt: the peer has read up to msg_id at time.
 */
public class ReadedMsgBean {
    public long msg_id;
    public long time;
}
