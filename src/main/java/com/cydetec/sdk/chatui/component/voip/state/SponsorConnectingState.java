package com.cydetec.sdk.chatui.component.voip.state;

import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;

/**
 * 被叫已收到呼叫、正在响铃：等对方接听(建房、进房由 SponsorState 处理)，剩余时间到则超时
 */
public class SponsorConnectingState extends SponsorState {
    public SponsorConnectingState(ICallStateController controller, DialingResponseBean dialingResponseBean, long timeLeft) {
        super(controller, dialingResponseBean, timeLeft);
    }
}
