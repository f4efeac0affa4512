package com.cydetec.sdk.chatui.component.voip.event;


/**
 * 通话结束，附提示
 */
public class HangUpEvent implements IEvent {
    public String notice;

    public HangUpEvent(String notice) {
        this.notice = notice;
    }
}
