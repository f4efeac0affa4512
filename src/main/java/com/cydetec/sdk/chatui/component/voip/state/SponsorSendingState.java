/*
 * Runs the caller side right after a call is dialled, until the callee's server response arrives
 * or the call is cancelled or reported busy. sendCallCmd serialises the request bean to JSON,
 * sends it through IM and records the send time. receiveCallResponseCmd uses that time to hand
 * over to SponsorWaitState with whatever is left of a 60-second window. Cancel, busy and error
 * responses post a CloseDialingUIEvent, and all but the send-failure callbacks also return the
 * controller to IdleState.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.DialingRequestCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.DialingTerminateCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.event.PhoneNumEvent;
import com.cydetec.sdk.chatui.component.voip.event.ServerResponseEvent;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

/**
 * Description : 刚拨出状态，处于拨号状态
 */
public class SponsorSendingState extends BusyState {
    private static final String TAG = "SponsorSendingState";
    /**
     * Wall-clock time taken right after the dial task is handed to IM; it is the base for the
     * remaining wait time.
     */
    private long startTime;
    /**
     * Kept only so its calling_type can be copied onto the server's response.
     */
    private DialingRequestBean mDialingRequestBean;

    public SponsorSendingState(ICallStateController controller) {
        // There is no response bean yet, and the base timer is set to 60000 ms.
        super(controller, null, 60000);
    }

    @Override
    public void sendCallCmd(DialingRequestBean bean) {
        mDialingRequestBean = bean;
        Map<String, Object> dataMap = MapUtil.buildCallMap(JsonUtil.toJson(bean));
        DialingRequestCmdMsgPackTaskWrapper<BaseCmdResponse> task = new DialingRequestCmdMsgPackTaskWrapper<>(dataMap, new BaseCmdResponse(),
                new CallBackListener<BaseCmdResponse>() {
                    @Override
                    public void onResponse(BaseCmdResponse response) {
                        // A failed send only closes the dialing UI; this callback makes no state
                        // transition.
                        if (response != null && response.errno == 0) {
                            Logg.e(TAG, "sendCallCmd success");
                        } else {
                            mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_send_failed));
                            Logg.e(TAG, "sendCallCmd error, errno = " + (response == null ? "" : response.errno));
                        }
                    }

                    @Override
                    public void onError(IMException error) {
                        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_send_failed));
                        Logg.e(TAG, "sendCallCmd exception", error);
                    }
                });
        IM.getInstance().sendMarsTask(task);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void sendCancelCallCmd() {
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_cancel));
        // The terminate command needs a call id, so it is sent only when a response bean is held.
        // The controller goes idle in either case, and the terminate's result is ignored.
        if (mDialingResponseBean != null) {
            Map<String, Object> dataMap = MapUtil.buildCallIdMap(mDialingResponseBean.call_id);
            DialingTerminateCmdMsgPackTaskWrapper<BaseCmdResponse> task = new DialingTerminateCmdMsgPackTaskWrapper<>(dataMap,
                    new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
                @Override
                public void onResponse(BaseCmdResponse response) {
                }

                @Override
                public void onError(IMException error) {
                }
            });
            IM.getInstance().sendMarsTask(task);
        }
        mController.transitionTo(new IdleState(mController));
    }

    @Override
    public void receiveBusyCmd() {
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_busy));
        mController.transitionTo(new IdleState(mController));
    }

    @Override
    public void receiveCallResponseCmd(DialingResponseBean responseBean) {
        Logg.i(TAG, "receiveCallResponseCmd:" + responseBean.call_id + " ; avlibversion:" + (responseBean.version == null ? null : responseBean.version.rtc));
        // 如果拨号返回失败，直接关闭界面，返回就绪状态
        if (responseBean.errno != 0) {
            mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_send_failed));
            mController.transitionTo(new IdleState(mController));
        } else {
            Logg.i(TAG, "receiveCallResponseCmd: bizData：" + responseBean.biz_data);
            mController.postEvent(false, new ServerResponseEvent(responseBean.call_id));
            // The phone-number event is posted only when biz_data is present.
            if (responseBean.biz_data != null) {
                Logg.i(TAG, "receiveCallResponseCmd: bizPhone：" + responseBean.biz_data.biz_phone);
                mController.postEvent(false, new PhoneNumEvent(responseBean.biz_data.biz_phone));
            }
            // 如果拨号返回成功，以60秒减去已耗时作为等待时长，进入等待状态
            long time = System.currentTimeMillis() - startTime;
            // A negative elapsed time, possible if the system clock moved backwards, is clamped to
            // 0 so the wait never exceeds 60000 ms.
            if (time < 0) {
                time = 0;
            }
            if (mDialingRequestBean != null) {
                // The calling type from the original request overwrites the response's value, so
                // the wait state carries the type the caller asked for.
                responseBean.calling_type = mDialingRequestBean.calling_type;
            }
            mController.transitionTo(new SponsorWaitState(mController, responseBean, 60000 - time));
        }
    }
}
