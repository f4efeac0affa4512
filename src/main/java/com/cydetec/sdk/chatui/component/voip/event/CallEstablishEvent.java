package com.cydetec.sdk.chatui.component.voip.event;


/**
 * 通话已建立
 */
public class CallEstablishEvent implements IEvent {

    public CallEstablishEvent() {
    }
}
