package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a call record: the text the caller sees and the text the others see.
 */
public class VoiceCallMsgBean {
    public String sender_content;
    public String receiver_content;
}
