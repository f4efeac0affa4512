package com.cydetec.sdk.chatui.conv.bean;

/** One message to send: its type, its content and its attributes (JSON). */
public class MsgKernelElement {
    public String msg_attr;
    public int msg_type;
    public String msg_payload;

    public MsgKernelElement() {
    }

    public MsgKernelElement(int msgType, String msgPayload, String msgAttr) {
        msg_type = msgType;
        msg_payload = msgPayload;
        msg_attr = msgAttr;
    }
}
