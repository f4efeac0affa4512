package com.cydetec.sdk.chatui.component.voip.event;


/**
 * 网络质量提示
 */
public class NetWorkConditionEvent implements IEvent {
    public String networksuggest;

    public NetWorkConditionEvent(String networksuggest) {
        this.networksuggest = networksuggest;
    }
}
