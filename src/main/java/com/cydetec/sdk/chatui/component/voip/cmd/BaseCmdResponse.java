package com.cydetec.sdk.chatui.component.voip.cmd;

/**
 * 信令请求的应答：errno 为 0 即成功
 */
public class BaseCmdResponse {
    public int errno;
    public String error;
}
