/*
 * Caller state while waiting for the callee's acknowledgement: it records when waiting began and,
 * on acknowledgement, hands over to SponsorConnectingState with the rest of the timer.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import android.text.TextUtils;

import com.cydetec.sdk.chatui.component.voip.bean.CallTypeBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.event.AcceptCallEvent;

/**
 * 创建呼叫状态的工作类
 * 1.比如等待被叫回应，回复busy，回复ack 回复reject 设置timeout，给rtc room创建 加入房间
 */
public class SponsorWaitState extends SponsorState {

    private long startTime;

    public SponsorWaitState(ICallStateController controller, DialingResponseBean dialingResponseBean, long timeLeft) {
        super(controller, dialingResponseBean, timeLeft);

        startTime = System.currentTimeMillis();
    }

    @Override
    public void receiveCallAckCmd(CallTypeBean callTypeBean) {
        // Elapsed time is clamped at zero if the wall clock moved backwards. For example, a 30000
        // ms timer acknowledged after 5000 ms leaves 25000 ms for the connecting state.
        final long consuming = System.currentTimeMillis() - startTime;
        long elapsed = consuming < 0 ? 0 : consuming;
        // For a video call, an acknowledgement with no bean or an empty calling_type still posts
        // AcceptCallEvent with that bean.
        if (mDialingResponseBean != null && TextUtils.equals(mDialingResponseBean.calling_type, "video_call")) {
            if (callTypeBean == null || TextUtils.isEmpty(callTypeBean.calling_type)) {
                mController.postEvent(false, new AcceptCallEvent(callTypeBean));
            }
        }
        mController.transitionTo(new SponsorConnectingState(mController, mDialingResponseBean, mTimerDuration - elapsed));
    }

}
