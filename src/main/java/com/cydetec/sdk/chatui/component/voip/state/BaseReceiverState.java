/*
 * Callee-side base state: it keeps BusyState's timeout, busy replies and notice handling, and adds
 * the reaction to the caller's cancel, which closes the call screen with a cancelled-by-peer
 * message and returns to idle.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;

/**
 * Description : 基类（被叫）
 */
public abstract class BaseReceiverState extends BusyState {
    protected boolean isFinish = false;
    private static final String TAG = "BaseReceiverState";

    public BaseReceiverState(ICallStateController controller, DialingResponseBean dialingResponseBean, long delayTime) {
        super(controller, dialingResponseBean, delayTime);
    }

    @Override
    public void receiveCancelCallCmd() {
        // Passes clearCall true, unlike BusyState's timeout path, which passes false.
        mController.postEvent(true, new CloseDialingUIEvent(R.string.chatui_voice_call_cancel_peer));
        mController.transitionTo(new IdleState(mController));
    }

    @Override
    public void finish() {
        isFinish = true;
        super.finish();
    }
}
