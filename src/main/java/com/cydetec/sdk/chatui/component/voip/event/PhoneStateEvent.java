package com.cydetec.sdk.chatui.component.voip.event;


/**
 * 系统电话状态(ring/offhook)
 */
public class PhoneStateEvent implements IEvent {
    public String state;

    public PhoneStateEvent(String state) {
        this.state = state;
    }
}
