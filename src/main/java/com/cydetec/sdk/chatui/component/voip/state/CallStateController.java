/*
 * Holds the current call state and forwards signalling, UI and RTC calls to it, logging the
 * current state on most of them, so behaviour changes only by swapping states through
 * transitionTo. init must run first: it installs the starting IdleState and builds the RTC error
 * callback; before that mCallState is null and any forwarded call throws a NullPointerException.
 * States move the machine themselves by calling transitionTo, which finishes the outgoing state
 * before installing the new one. Phone-busy checks come from the telephony manager, not from the
 * call state.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.component.voip.bean.CallTypeBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.HangUpResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.NoticeBean;
import com.cydetec.sdk.chatui.component.voip.bean.QueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.RtcCallbackBean;
import com.cydetec.sdk.chatui.component.voip.bean.UiResponseBean;
import com.cydetec.sdk.chatui.component.voip.event.IEvent;
import com.cydetec.sdk.chatui.component.voip.util.RtcUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;

/**
 * 呼叫状态控制器
 */

public class CallStateController implements ICallStateController {
    private final static String TAG = "CallStateController";
    /**
     * Assigned only in init and transitionTo.
     */
    private ICallState mCallState;
    /**
     * May be null, in which case isPhoneBusy reports false.
     */
    private TelPhoneStateManager mTelPhoneStateManager;
    private IChatRtcDependency.LJRtcErrorCallback mGloablLiveErrorCallback;
    /**
     * Only stored and returned here; nothing in this class acts on it.
     */
    private boolean isVrScreenPrompt = false;


    public CallStateController(TelPhoneStateManager telPhoneStateManager) {
        mTelPhoneStateManager = telPhoneStateManager;
    }

    @Override
    public void init(Context context) {
        mCallState = new IdleState(this);
        // Built once per init; getGlobalLiveErrorCallback returns this same instance, and it acts
        // on whichever state is current when an error arrives, not the state at init time.
        mGloablLiveErrorCallback = new IChatRtcDependency.LJRtcErrorCallback() {

            @Override
            public void onError(String rtcError) {
                Logg.i(TAG, "mGloablLiveErrorCallback : " + rtcError);
                RtcCallbackBean rtcCallbackBean = JsonUtil.fromJson(rtcError, RtcCallbackBean.class);
                // Tries JSON first; when that yields null, the raw text is parsed by RtcUtil
                // instead.
                int errorNo = rtcCallbackBean != null ? rtcCallbackBean.errno : RtcUtil.parseRtcErrorMsg(rtcError);
                // 这两类 RTC 错误时结束通话
                switch (errorNo) {
                    // Errors 1 and 2 end the call through the current state's sendEndCallCmd; any
                    // other code is only logged.
                    case 1:
                    case 2:
                        mCallState.sendEndCallCmd();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void transitionTo(ICallState callState) {
        Logg.i(TAG, "transitionTo: old = " + mCallState + ";new = " + callState);

        // The old state is finished before the swap, so a BusyState's pending timeout is
        // cancelled; finish runs even when the new state is the same object.
        mCallState.finish();
        mCallState = callState;
    }

    /**
     * Empty, so the error callback and current state survive a release.
     */
    @Override
    public void release(Context context) {
    }

    @Override
    public IChatRtcDependency.LJRtcErrorCallback getGlobalLiveErrorCallback() {
        return mGloablLiveErrorCallback;
    }

    @Override
    public boolean isPhoneBusy() {
        // Logs the call state but does not consult it; being in a call is reported by isBusyState
        // instead.
        Logg.i(TAG, "isPhoneBusy:" + mCallState + ";mTelPhoneStateManager : " + mTelPhoneStateManager);
        if(mTelPhoneStateManager == null) {
            return false;
        }
        return mTelPhoneStateManager.isPhoneBusy();
    }

    @Override
    public boolean isVrScreenPrompt() {
        return isVrScreenPrompt;
    }

    @Override
    public void setVrScreenPrompt(boolean vrScreenPrompt) {
        isVrScreenPrompt = vrScreenPrompt;
    }

    @Override
    public void postEvent(boolean clearCall, IEvent event) {
        Logg.i(TAG, "postEvent:" + mCallState);
        // Goes straight to the RTC dependency; clearCall is passed through unchanged and the
        // current state is only logged.
        ChatUiSdk.getChatRtcDependency().postEvent(clearCall, event);
    }

    @Override
    public void makeCallCmd(Context context, DialingRequestBean request,String tips) {
        Logg.i(TAG, "makeCall:" + mCallState);
        // As with the forwarding methods below, the outcome depends on the current state; for
        // example a BusyState reopens the call screen instead of dialing.
        mCallState.makeCallCmd(context,request,tips);
    }

    @Override
    public void receiveCallFromPush(Context context, String call_id, String callingUcid,
                                    String calledUcid, String biz_data) {
        Logg.i(TAG, "receiveCallFromPush:" + mCallState);
        mCallState.receiveCallFromPush(context, call_id, callingUcid, calledUcid, biz_data);
    }

    @Override
    public void sendCallCmd(DialingRequestBean request) {
        Logg.i(TAG, "sendCallCmd:" + mCallState);
        mCallState.sendCallCmd(request);
    }

    @Override
    public void receiveCallCmd(Context context,DialingRequestBean request) {
        Logg.i(TAG, "receiveCallCmd:" + mCallState);
        mCallState.receiveCallCmd(context,request);
    }

    @Override
    public void receiveCallResponseCmd(DialingResponseBean bean) {
        Logg.i(TAG, "receiveCallResponseCmd:" + mCallState);
        mCallState.receiveCallResponseCmd(bean);
    }

    @Override
    public void sendCallAckCmd(Context context, DialingRequestBean request) {
        Logg.i(TAG, "sendCallAckCmd:" + mCallState);
        mCallState.sendCallAckCmd(context,request);
    }

    @Override
    public void receiveCallAckCmd(CallTypeBean callTypeBean) {
        Logg.i(TAG, "receiveCallAckCmd:" + mCallState);
        mCallState.receiveCallAckCmd(callTypeBean);
    }


    @Override
    public void sendCancelCallCmd() {
        Logg.i(TAG, "sendCancelCallCmd:" + mCallState);
        mCallState.sendCancelCallCmd();
    }

    @Override
    public void receiveCancelCallCmd() {
        Logg.i(TAG, "receiveCancelCallCmd:" + mCallState);
        mCallState.receiveCancelCallCmd();
    }

    @Override
    public void sendAcceptCallCmd(String callingType) {
        Logg.i(TAG, "sendAcceptCallCmd:" + mCallState);
        mCallState.sendAcceptCallCmd(callingType);
    }

    @Override
    public void receiveAcceptCallCmd(CallTypeBean callTypeBean) {
        Logg.i(TAG, "receiveAcceptCallCmd:" + mCallState);
        mCallState.receiveAcceptCallCmd(callTypeBean);
    }

    @Override
    public void sendRejectCallCmd() {
        Logg.i(TAG, "sendRejectCallCmd:" + mCallState);
        mCallState.sendRejectCallCmd();
    }

    @Override
    public void receiveRejectCallCmd() {
        Logg.i(TAG, "receiveRejectCallCmd:" + mCallState);
        mCallState.receiveRejectCallCmd();
    }

    @Override
    public void sendEndCallCmd() {
        Logg.i(TAG, "sendEndCallCmd:" + mCallState);
        mCallState.sendEndCallCmd();
    }

    @Override
    public void receiveEndCallCmd(HangUpResponseBean bean) {
        Logg.i(TAG, "receiveEndCallCmd:" + mCallState);
        mCallState.receiveEndCallCmd(bean);
    }

    @Override
    public void sendBusyCmd(String call_id) {
        Logg.i(TAG, "sendBusyCmd:" + mCallState);
        mCallState.sendBusyCmd(call_id);
    }

    @Override
    public void receiveBusyCmd() {
        Logg.i(TAG, "receiveBusyCmd:" + mCallState);
        mCallState.receiveBusyCmd();
    }

    @Override
    public void sendSponsorConnectedCmd() {
        Logg.i(TAG, "sendSponsorConnectedCmd:" + mCallState);
        mCallState.sendSponsorConnectedCmd();
    }

    @Override
    public void receiveSponsorConnectedCmd() {
        Logg.i(TAG, "receiveSponsorConnectedCmd:" + mCallState);
        mCallState.receiveSponsorConnectedCmd();

    }

    @Override
    public void sendHeartBeatCmd() {
        Logg.i(TAG, "sendHeartBeatCmd:" + mCallState);
        mCallState.sendHeartBeatCmd();
    }

    @Override
    public void receiveHeartBeatExpectionCmd() {
        Logg.i(TAG, "receiveHeartBeatExpectionCmd:" + mCallState);
        mCallState.receiveHeartBeatExpectionCmd();
    }

    @Override
    public void receiveHeartBeatCmd() {
        Logg.i(TAG, "receiveHeartBeatCmd:" + mCallState);
        mCallState.receiveHeartBeatCmd();
    }

    @Override
    public void sendQueryCmd(String uniqueKey) {
        Logg.i(TAG, "sendQueryCmd:" + mCallState);
        mCallState.sendQueryCmd(uniqueKey);
    }

    @Override
    public void receiveQueryResponseCmd(QueryResponseBean queryResponseBean) {
        Logg.i(TAG, "receiveQueryResponseCmd:" + mCallState);
        mCallState.receiveQueryResponseCmd(queryResponseBean);
    }

    @Override
    public void receiveUiResponseCmd(UiResponseBean uiResponseBean) {
        // Unlike most neighbours this forward does not log, and uploadUiClick does not log either.
        mCallState.receiveUiResponseCmd(uiResponseBean);
    }

    @Override
    public void receiveNoticeCmd(NoticeBean noticeBean) {
        Logg.i(TAG, "receiveNoticeCmd:" + mCallState);
        mCallState.receiveNoticeCmd(noticeBean);
    }

    @Override
    public void sendNoticeCmd(NoticeBean noticeBean) {
        Logg.i(TAG, "sendNoticeCmd:" + mCallState);
        mCallState.sendNoticeCmd(noticeBean);
    }

    @Override
    public void enableSpeaker(boolean enable) {
        Logg.i(TAG, "enableSpeaker:" + mCallState);
        mCallState.enableSpeaker(enable);
    }

    @Override
    public void enableMic(boolean enable) {
        Logg.i(TAG, "enableMic:" + mCallState);
        mCallState.enableMic(enable);
    }

    @Override
    public void uploadUiClick(Context context, String call_id, String ticket, String event_type, String position, boolean mute) {
        mCallState.uploadUiClick(context, call_id, ticket, event_type, position, mute);
    }

    @Override
    public boolean isValidCmd(String callId) {
        // Compares the command's call id with the current state's; TextUtils.equals treats two
        // nulls as equal, so a null callId is valid whenever the current state has no call id,
        // such as a BusyState built without a response bean.
        return TextUtils.equals(callId, mCallState.getCallId());
    }

    @Override
    public boolean isBusyState() {
        Logg.i(TAG, "isBusyState:" + mCallState);
        // Answers from the current state; BusyState and its subclasses return true.
        return mCallState.isBusyState();
    }

    @Override
    public void connectRtcRoomSuccess() {
        Logg.i(TAG, "connectRtcRoomSuccess:" + mCallState);
        mCallState.connectRtcRoomSuccess();
    }

    @Override
    public void conectRtcRoomFailed() {
        Logg.i(TAG, "conectRtcRoomFailed:" + mCallState);
        mCallState.conectRtcRoomFailed();
    }

    @Override
    public void logout() {
        Logg.i(TAG, "logout:" + mCallState);
        mCallState.logout();
    }
}
