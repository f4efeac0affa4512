package com.cydetec.sdk.im.bean.notice;

/**
 * Notice: a conversation was handed on to another user, whose info the screens show again.
 */
public class MessageTransferRouterBean {
    public long convId;
    public String peerUcid;
}
