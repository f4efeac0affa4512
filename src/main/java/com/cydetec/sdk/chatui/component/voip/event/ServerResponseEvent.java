package com.cydetec.sdk.chatui.component.voip.event;


/**
 * 服务端已受理呼叫
 */
public class ServerResponseEvent implements IEvent {
    public String call_id;

    public ServerResponseEvent(String call_id) {
        this.call_id = call_id;
    }
}
