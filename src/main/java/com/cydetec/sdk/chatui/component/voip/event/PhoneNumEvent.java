package com.cydetec.sdk.chatui.component.voip.event;


/**
 * 对方的业务电话
 */
public class PhoneNumEvent implements IEvent {
    public String phoneNum;

    public PhoneNumEvent(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
