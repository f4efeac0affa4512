package com.cydetec.sdk.im.net.response;

/**
 * The server's record of a sent message.
 */
public class MsgSendResult {
    public long conv_id;
    public long msg_id;
    public long msg_local_id;
    public long send_time;
}
