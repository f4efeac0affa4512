package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * 通话的业务数据：业务电话(对方拨入时显示)
 */
public class BizDataBean {
    public String biz_phone;
}
