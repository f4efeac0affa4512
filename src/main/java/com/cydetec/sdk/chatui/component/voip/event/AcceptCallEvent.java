package com.cydetec.sdk.chatui.component.voip.event;

import com.cydetec.sdk.chatui.component.voip.bean.CallTypeBean;

/**
 * 对方接听
 */
public class AcceptCallEvent implements IEvent {
    public CallTypeBean callTypeBean;

    public AcceptCallEvent(CallTypeBean callTypeBean) {
        this.callTypeBean = callTypeBean;
    }
}
