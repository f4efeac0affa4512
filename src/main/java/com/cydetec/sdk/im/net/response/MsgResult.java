package com.cydetec.sdk.im.net.response;

/**
 * One entry of the message sync: its sequence number, the message and, when the conversation changed, the conversation.
 */
public class MsgResult {
    public int seq;
    public MsgResultInfo msg;
    public ConvResult conv;
}
