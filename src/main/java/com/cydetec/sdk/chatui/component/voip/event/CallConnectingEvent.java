package com.cydetec.sdk.chatui.component.voip.event;


/**
 * 接听后正在连接
 */
public class CallConnectingEvent implements IEvent {

    public CallConnectingEvent() {
    }
}
