/*
 * Runs the callee side of a voice or video call while an incoming call is waiting to be answered,
 * as one state object that a call-state controller drives and swaps out. Each command is wrapped
 * in a task sent through IM.getInstance(), and its callback either keeps the state alive or posts
 * a CloseDialingUIEvent and moves the controller to IdleState. The main-thread handler and
 * mTimeoutRunnable inherited from the base class are rescheduled at several points: after
 * accepting, after a query ack, and when the call is connected. The mutable mDialingResponseBean
 * is what accept, reject and the room join read, and a valid query response replaces it. Once the
 * caller reports it is connected, the state joins the RTC room and hands over to EstablishState on
 * success.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.QueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.RtcCallbackBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.AcceptCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.DialingAckCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.QueryCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.RejectCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.CallConnectingEvent;
import com.cydetec.sdk.chatui.component.voip.event.CallEstablishEvent;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.event.UpdateCallerInfoEvent;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallNewCalledActivity;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.component.voip.util.RtcUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

/**
 * Description : 被呼叫中状态
 */
public class ReceiverWaitState extends BaseReceiverState {
    private static final String TAG = "ReceiverWaitState";

    /**
     * The timer is passed straight to the base class and is only logged here.
     */
    public ReceiverWaitState(ICallStateController controller, DialingResponseBean dialingResponseBean, long timer) {
        super(controller, dialingResponseBean, timer);
        Logg.i(TAG, "ReceiverWaitState timer = " + timer);
    }

    @Override
    public void sendAcceptCallCmd(String callingType) {
        // finish() runs first and isFinish is then set back to false. This way the isFinish checks
        // in the ack callback and the room-join callback still treat this state as live after the
        // user accepts.
        finish();
        isFinish = false;
        Map<String, Object> dataMap = MapUtil.buildCallTypeMap(mDialingResponseBean.call_id, callingType);
        Logg.i(TAG, "callType = " + callingType + ";data = " + JsonUtil.toJson(dataMap));
        // The accept command carries the call id of the current mDialingResponseBean together with
        // the chosen calling type.
        AcceptCmdMsgPackTaskWrapper<BaseCmdResponse> task = new AcceptCmdMsgPackTaskWrapper<>(dataMap, new BaseCmdResponse(),
                new CallBackListener<BaseCmdResponse>() {
                    @Override
                    public void onResponse(BaseCmdResponse response) {
                        if (response != null && response.errno == 0) {
                            // After the server confirms the accept, the timeout runnable is armed
                            // for 10 * 1000 = 10000 ms. The call falls back to timeout handling
                            // unless receiveSponsorConnectedCmd clears the handler first.
                            mMainHandler.postDelayed(mTimeoutRunnable, 10 * 1000);
                            Logg.i(TAG, "send accept call cmd success...");
                        } else {
                            // A null response and a non-zero errno are handled the same way: the
                            // dialing UI closes with the response-failed message and the
                            // controller returns to idle.
                            mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
                            mController.transitionTo(new IdleState(mController));
                            Logg.e(TAG, "send accept call cmd failed...");
                        }
                    }

                    @Override
                    public void onError(IMException error) {
                        Logg.e(TAG, "send accept call cmd exception", error);
                        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
                        mController.transitionTo(new IdleState(mController));
                    }
                });
        IM.getInstance().sendMarsTask(task);
        // The connecting event is posted as soon as the task is handed to IM, before the server
        // has answered, so the UI shows connecting even if the accept later fails.
        mController.postEvent(false, new CallConnectingEvent());
    }


    @Override
    public void sendRejectCallCmd() {
        // The reject is fire-and-forget: both callbacks are empty. The UI is closed and the state
        // goes idle at once, whatever the server replies.
        Map<String, Object> dataMap = MapUtil.buildCallIdMap(mDialingResponseBean.call_id);
        RejectCmdMsgPackTaskWrapper<BaseCmdResponse> task = new RejectCmdMsgPackTaskWrapper<>(dataMap,
                new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {
            }

            @Override
            public void onError(IMException error) {
            }
        });
        IM.getInstance().sendMarsTask(task);
        mController.postEvent(false, new CloseDialingUIEvent());
        mController.transitionTo(new IdleState(mController));
    }


    @Override
    public void receiveQueryResponseCmd(QueryResponseBean queryResponseBean) {
        // A valid query result is copied field by field into a DialingRequestBean, including
        // popup_duration, and acknowledged as if it were a fresh incoming call.
        if (queryResponseBean.valid) {
            DialingRequestBean bean = new DialingRequestBean(queryResponseBean.version, queryResponseBean.calling_ucid, queryResponseBean.called_ucid,
                    queryResponseBean.room_id, queryResponseBean.call_id, queryResponseBean.calling_avatar, queryResponseBean.calling_name,
                    queryResponseBean.calling_type, queryResponseBean.biz_data);
            bean.popup_duration = queryResponseBean.popup_duration;
            sendCallAckCmdForQuery(null, bean);
        } else {
            // The pending timeout is removed so that it cannot fire in the 1500 ms gap before the
            // delayed close below.
            mMainHandler.removeCallbacks(mTimeoutRunnable);
            // 延迟1.5秒后关闭界面
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_timeout));
                    mController.transitionTo(new IdleState(mController));
                }
            }, 1500);
        }
    }

    /**
     * Acknowledges a call found by a query. It does not open a new screen; it refreshes the caller
     * info already shown and restarts the timeout from the server-provided popup_duration.
     */
    public void sendCallAckCmdForQuery(final Context context, final DialingRequestBean bean) {
        Map<String, Object> dataMap = MapUtil.buildCallTypeMap(bean.call_id, bean.calling_type);
        DialingAckCmdMsgPackTaskWrapper<BaseCmdResponse> cmd = new DialingAckCmdMsgPackTaskWrapper<>(dataMap, new BaseCmdResponse(),
                new CallBackListener<BaseCmdResponse>() {
                    @Override
                    public void onResponse(BaseCmdResponse response) {
                        if (response != null && response.errno == 0) {
                            Logg.i(TAG, "sendCallAckCmdForQuery success, popu_duration:" + bean.popup_duration);
                            mController.postEvent(false, new UpdateCallerInfoEvent(bean.calling_avatar, bean.calling_name));
                            // mDialingResponseBean is replaced with the queried call's data, so
                            // later accept, reject and room-join calls use this call id and room
                            // id.
                            mDialingResponseBean = new DialingResponseBean(bean.version, bean.call_id, bean.room_id, bean.calling_avatar, bean.calling_name, bean.calling_type);
                            mMainHandler.removeCallbacks(mTimeoutRunnable);
                            // popup_duration is taken as seconds. For example, 30 gives
                            // postDelayed(mTimeoutRunnable, 30000). Any earlier timeout was
                            // removed on the line above, so only one stays pending.
                            mMainHandler.postDelayed(mTimeoutRunnable, bean.popup_duration * 1000);

                        } else {
                            Logg.d(TAG, "sendCallAckCmdForQuery failed, errno = " + (response == null ? "" : response.errno));
                            mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
                            mController.transitionTo(new IdleState(mController));
                        }
                    }

                    @Override
                    public void onError(IMException error) {
                        Logg.e(TAG, "sendCallAckCmdForQuery exception ", error);
                        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
                        mController.transitionTo(new IdleState(mController));
                    }
                });
        IM.getInstance().sendMarsTask(cmd);

    }


    @Override
    public void sendCallAckCmd(final Context context, final DialingRequestBean bean) {
        Map<String, Object> dataMap = MapUtil.buildCallTypeMap(bean.call_id, bean.calling_type);
        DialingAckCmdMsgPackTaskWrapper<BaseCmdResponse> cmd = new DialingAckCmdMsgPackTaskWrapper<>(dataMap, new BaseCmdResponse(),
                new CallBackListener<BaseCmdResponse>() {
                    @Override
                    public void onResponse(BaseCmdResponse response) {
                        if (response != null && response.errno == 0) {
                            Logg.i(TAG, "sendCallAckCmd success");
                            // If this state was already finished before the ack returned, no
                            // screen is opened.
                            if (isFinish) return;
                            String houseInfo = null;
                            String reportJsonStr = null;
                            Logg.i(TAG, "houseinfo = " + houseInfo);
                            Logg.i(TAG, "reportJsonStr = " + reportJsonStr);
                            // 根据callingType呼出不同的页面
                            if (TextUtils.equals("s2e", bean.calling_type)) {
                                VoiceCallNewCalledActivity.startReceiverVoiceCallActivity(context, bean.calling_avatar, bean.calling_name, false, false);
                            } else {
                                ChatUiSdk.getChatRtcDependency().startReceiverVideoCallActivity(context, bean.call_id, bean.calling_avatar, bean.calling_name, bean.calling_type, houseInfo, reportJsonStr);
                            }

                        } else {
                            Logg.d(TAG, "sendCallAckCmd failed, errno = " + (response == null ? "" : response.errno));
                            // On a failed ack no receiver screen has been opened yet, so the state
                            // only goes idle and posts no close event.
                            mController.transitionTo(new IdleState(mController));
                        }
                    }

                    @Override
                    public void onError(IMException error) {
                        Logg.e(TAG, "sendCallAckCmd exception ", error);
                        mController.transitionTo(new IdleState(mController));
                    }
                });
        IM.getInstance().sendMarsTask(cmd);
    }


    @Override
    public void sendQueryCmd(String callId) {
        // A success response needs no handling here and its contents are not read; only a null
        // response, a non-zero errno or an exception closes the dialing UI and returns to idle.
        Map<String, Object> dataMap = MapUtil.buildCallIdMap(callId);
        QueryCmdMsgPackTaskWrapper<BaseCmdResponse> cmd = new QueryCmdMsgPackTaskWrapper<>(dataMap, new BaseCmdResponse(),
                new CallBackListener<BaseCmdResponse>() {
                    @Override
                    public void onResponse(BaseCmdResponse response) {
                        if (response == null || response.errno != 0) {
                            mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
                            mController.transitionTo(new IdleState(mController));
                        }
                    }

                    @Override
                    public void onError(IMException error) {
                        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
                        mController.transitionTo(new IdleState(mController));
                    }
                });
        IM.getInstance().sendMarsTask(cmd);
    }

    @Override
    public void receiveSponsorConnectedCmd() {
        // Clearing every pending callback and message removes both the timeout runnable and any
        // delayed close posted after a query.
        if (mMainHandler != null)
            mMainHandler.removeCallbacksAndMessages(null);
        // The controller's global error callback is installed before joining, so RTC errors after
        // the join reach the controller.
        ChatUiSdk.getChatRtcDependency().setGlobalCallback(mController.getGlobalLiveErrorCallback());
        String avlib_version = null;
        // version may be null, in which case the join gets a null RTC library version.
        if (mDialingResponseBean.version != null) {
            avlib_version = mDialingResponseBean.version.rtc;
        }
        Logg.i(TAG, "receiveSponsorConnectedCmd avlib_version = " + avlib_version);
        ChatUiSdk.getChatRtcDependency().joinRoomWithIdentifier(avlib_version, ChatUiSdk.getMyInfo().userId, mDialingResponseBean.room_id, mDialingResponseBean.call_id,
                mDialingResponseBean.calling_type, new IChatRtcDependency.LJRtcErrorCallback() {
                    @Override
                    public void onError(String msg) {
                        Logg.i(TAG, "joinroom:" + msg);
                        // The message is parsed as JSON first. If that yields no bean,
                        // RtcUtil.parseRtcErrorMsg reads the errno from the raw text instead.
                        RtcCallbackBean callbackBean = JsonUtil.fromJson(msg, RtcCallbackBean.class);
                        int errno = callbackBean != null ? callbackBean.errno : RtcUtil.parseRtcErrorMsg(msg);
                        // errno 4 is the only value that counts as a joined room; any other value
                        // goes to conectRtcRoomFailed.
                        if (errno == 4) {
                            // If the state finished while the join was pending, the room just
                            // joined is left again instead of establishing the call.
                            if (isFinish) {
                                ChatUiSdk.getChatRtcDependency().quitRoom(null);
                            } else {
                                mController.connectRtcRoomSuccess();
                            }
                        } else {
                            mController.conectRtcRoomFailed();
                        }
                    }
                });
    }

    @Override
    public void connectRtcRoomSuccess() {
        mController.postEvent(false, new CallEstablishEvent());
        // EstablishState receives the same mDialingResponseBean, which may be the one replaced by
        // a query ack.
        mController.transitionTo(new EstablishState(mController, mDialingResponseBean));
    }

    @Override
    public void conectRtcRoomFailed() {
        Logg.e(TAG, "connectRtcRoomFailed...");
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
        // Quitting the room here covers a join that partly succeeded before the failure was
        // reported.
        ChatUiSdk.getChatRtcDependency().quitRoom(null);
        mController.transitionTo(new IdleState(mController));
    }
}
