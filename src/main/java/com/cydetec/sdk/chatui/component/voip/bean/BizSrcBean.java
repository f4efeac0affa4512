package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * 发起通话的业务来源(入口)
 */
public class BizSrcBean {
    public String port;
}
