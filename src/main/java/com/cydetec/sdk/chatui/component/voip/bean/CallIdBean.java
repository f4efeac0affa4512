package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * 信令里只带通话 id 的部分
 */
public class CallIdBean {
    public String call_id;

    public CallIdBean(String call_id) {
        this.call_id = call_id;
    }
}
