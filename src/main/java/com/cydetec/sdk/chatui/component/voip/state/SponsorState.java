/*
 * Caller-side call state logic shared by subclasses: it handles the callee's reject, busy and
 * accept signals and a local cancel, and on accept it sets up the RTC room before telling the
 * server the caller is connected. Accept starts a chain: createRoomWithIdentifier runs, then an
 * optional delayed joinRoomWithIdentifier, and the outcome is reported back through the
 * controller. This state's connectRtcRoomSuccess then asks the controller to send the connected
 * command. Each failure or refusal posts a CloseDialingUIEvent with a reason string and moves the
 * controller to IdleState, while a server-confirmed connection moves it to EstablishState. The
 * handler, dialing bean and timer come from BusyState, and finish cancels any join still waiting
 * on that handler.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.CallTypeBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.RtcCallbackBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.DialingTerminateCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.SponsorExtablishCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.AcceptCallEvent;
import com.cydetec.sdk.chatui.component.voip.event.CallEstablishEvent;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.component.voip.util.RtcUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

/**
 * 创建呼叫状态的工作类
 * 1.比如等待被叫回应，回复busy，回复ack 回复reject 设置timeout，给rtc room创建 加入房间
 */
public abstract class SponsorState extends BusyState {

    private static final String TAG = "SponsorState";
    /**
     * Delayed join posted when room creation reports code 2; kept in a field so finish can remove
     * it if the state ends before the one-second delay passes.
     */
    private Runnable mJoinRoomRunnable;

    public SponsorState(ICallStateController controller, DialingResponseBean dialingResponseBean, long timeLeft) {
        super(controller, dialingResponseBean, timeLeft);
    }

    /**
     * 挂断或者取消
     */
    @Override
    public void sendCancelCallCmd() {
        // The UI is closed before the terminate command is sent, and the state goes idle without
        // waiting for the server reply, whose result is not used.
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_cancel));
        Map<String, String> sendMap = MapUtil.buildCallIdMap(mDialingResponseBean.call_id);
        DialingTerminateCmdMsgPackTaskWrapper task = new DialingTerminateCmdMsgPackTaskWrapper<>(sendMap, new BaseCmdResponse(),
                new CallBackListener<BaseCmdResponse>() {
                    @Override
                    public void onResponse(BaseCmdResponse response) {
                    }

                    @Override
                    public void onError(IMException errorInfo) {
                    }
                });
        IM.getInstance().sendMarsTask(task);
        mController.transitionTo(new IdleState(mController));
    }

    @Override
    public void receiveRejectCallCmd() {
        // Reject and busy end the same way and differ only in the reason string shown when the
        // dialing UI closes.
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_reject));
        mController.transitionTo(new IdleState(mController));
    }

    @Override
    public void receiveBusyCmd() {
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_busy));
        mController.transitionTo(new IdleState(mController));
    }

    @Override
    public void sendSponsorConnectedCmd() {
        Map<String, String> sendMap = MapUtil.buildCallIdMap(mDialingResponseBean.call_id);
        SponsorExtablishCmdMsgPackTaskWrapper imBaseTask = new SponsorExtablishCmdMsgPackTaskWrapper<>(sendMap, new BaseCmdResponse(),
                new CallBackListener<BaseCmdResponse>() {
                    @Override
                    public void onResponse(BaseCmdResponse response) {
                        // Only a non-null response with errno 0 counts as confirmed; a null
                        // response or any other errno is handled like a send failure.
                        if (response != null && response.errno == 0) {
                            Logg.i(TAG, "senSponsorConnectedCmd success");
                            // The state moves to EstablishState at once, but CallEstablishEvent
                            // reaches listeners 2000 ms later through the main handler.
                            mMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mController.postEvent(false, new CallEstablishEvent());
                                }
                                //延迟2s通知通话建立
                            }, 2000);
                            mController.transitionTo(new EstablishState(mController, mDialingResponseBean));
                        } else {
                            Logg.i(TAG, "senSponsorConnectedCmd failed, errno = " + (response == null ? "" : response.errno));
                            mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_send_failed));
                            mController.transitionTo(new IdleState(mController));
                        }

                    }

                    @Override
                    public void onError(IMException e) {
                        // A transport error ends the call exactly as a rejected response does.
                        Logg.e(TAG, "sendSponsorConnectedCmd exception:", e);
                        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_send_failed));
                        mController.transitionTo(new IdleState(mController));
                    }
                });
        IM.getInstance().sendMarsTask(imBaseTask);
    }

    @Override
    public void receiveAcceptCallCmd(final CallTypeBean callTypeBean) {
        if (mMainHandler != null) {
            // removeCallbacksAndMessages(null) clears every runnable and message pending on the
            // shared handler before the room is set up.
            mMainHandler.removeCallbacksAndMessages(null);
        }
        // The call type comes from the accept payload when one is present, otherwise from the
        // original dialing response; it stays null if both are null. Only a non-null payload posts
        // AcceptCallEvent.
        String callType = null;
        if (callTypeBean != null) {
            callType = callTypeBean.calling_type;
            mController.postEvent(false, new AcceptCallEvent(callTypeBean));
        } else if (mDialingResponseBean != null) {
            callType = mDialingResponseBean.calling_type;
        }
        final String finalCallType = callType;
        // The global RTC callback is installed before room creation starts, so errors raised
        // during setup go to the controller's live-error callback.
        ChatUiSdk.getChatRtcDependency().setGlobalCallback(mController.getGlobalLiveErrorCallback());
        ChatUiSdk.getChatRtcDependency().createRoomWithIdentifier(ChatUiSdk.getChatRtcDependency().getAVLibVersion(), ChatUiSdk.getMyInfo().userId,
                mDialingResponseBean.room_id, mDialingResponseBean.call_id, finalCallType, new IChatRtcDependency.LJRtcErrorCallback() {
                    @Override
                    public void onError(String errorMsg) {
                        Logg.i(TAG, "create room :" + errorMsg);
                        int errno;
                        // The error string is parsed as JSON first; if that gives no bean,
                        // RtcUtil.parseRtcErrorMsg derives the code from the raw text.
                        RtcCallbackBean rtcCallbackBean = JsonUtil.fromJson(errorMsg, RtcCallbackBean.class);
                        if (rtcCallbackBean != null) {
                            errno = rtcCallbackBean.errno;
                        } else {
                            errno = RtcUtil.parseRtcErrorMsg(errorMsg);
                        }
                        //创建房间成功
                        if (errno == 1) {
                            // Code 1 marks a created room, and success is reported to the
                            // controller rather than handled here.
                            mController.connectRtcRoomSuccess();
                        }
                        //延迟1s后加入房间
                        else if (errno == 2) {
                            // Code 2 leads to a join attempt one second later instead of a
                            // failure. The join's result is parsed the same way, JSON first and
                            // then raw text, and only code 4 counts as success.
                            mJoinRoomRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    ChatUiSdk.getChatRtcDependency().joinRoomWithIdentifier(ChatUiSdk.getChatRtcDependency().getAVLibVersion(),
                                            ChatUiSdk.getMyInfo().userId, mDialingResponseBean.room_id,
                                            mDialingResponseBean.call_id, finalCallType, new IChatRtcDependency.LJRtcErrorCallback() {
                                                @Override
                                                public void onError(String errorMsg) {
                                                    Logg.i(TAG, "join room :" + errorMsg);
                                                    RtcCallbackBean rtcCallbackBean = JsonUtil.fromJson(errorMsg, RtcCallbackBean.class);
                                                    int errorNo = rtcCallbackBean != null ? rtcCallbackBean.errno : RtcUtil.parseRtcErrorMsg(errorMsg);
                                                    if (errorNo == 4) {
                                                        mController.connectRtcRoomSuccess();
                                                    } else {
                                                        mController.conectRtcRoomFailed();
                                                    }

                                                }
                                            });

                                }
                            };
                            mMainHandler.postDelayed(mJoinRoomRunnable, 1000);
                        }
                        //失败的话
                        else {
                            // Any code other than 1 or 2 from room creation is treated as a
                            // failure.
                            mController.conectRtcRoomFailed();
                        }
                    }
                });

    }

    @Override
    public void connectRtcRoomSuccess() {
        // The room is ready, so the controller is asked to send the caller-connected command to
        // the server.
        mController.sendSponsorConnectedCmd();
    }


    @Override
    public void conectRtcRoomFailed() {
        // The UI is told the call failed, then the RTC room is quit with quitRoom(null) before the
        // state goes idle.
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_send_failed));
        ChatUiSdk.getChatRtcDependency().quitRoom(null);
        mController.transitionTo(new IdleState(mController));
    }


    @Override
    public void finish() {
        // Base cleanup runs first; then any scheduled join is removed so it cannot fire after this
        // state ends.
        super.finish();
        if (mJoinRoomRunnable != null) {
            mMainHandler.removeCallbacks(mJoinRoomRunnable);
        }
    }
}
