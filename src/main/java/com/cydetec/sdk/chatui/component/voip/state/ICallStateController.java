package com.cydetec.sdk.chatui.component.voip.state;

import android.content.Context;
import com.cydetec.sdk.chatui.component.voip.bean.CallTypeBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.HangUpResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.NoticeBean;
import com.cydetec.sdk.chatui.component.voip.bean.QueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.UiResponseBean;
import com.cydetec.sdk.chatui.component.voip.event.IEvent;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;

/**
 * 单人语音通话的状态机：对外的命令入口，转交当前状态处理
 */
public interface ICallStateController {
    void init(Context context);

    void transitionTo(ICallState callState);

    void release(Context context);

    IChatRtcDependency.LJRtcErrorCallback getGlobalLiveErrorCallback();

    boolean isPhoneBusy();

    boolean isVrScreenPrompt();

    void setVrScreenPrompt(boolean vrScreenPrompt);

    void postEvent(boolean clearCall, IEvent event);

    void makeCallCmd(Context context, DialingRequestBean request,String tips);

    void receiveCallFromPush(Context context, String call_id, String callingUcid, String calledUcid, String biz_data);

    void sendCallCmd(DialingRequestBean request);

    void receiveCallCmd(Context context,DialingRequestBean request);

    void receiveCallResponseCmd(DialingResponseBean bean);

    void sendCallAckCmd(Context context, DialingRequestBean request);

    void receiveCallAckCmd(CallTypeBean callTypeBean);

    void sendCancelCallCmd();

    void receiveCancelCallCmd();

    void sendAcceptCallCmd(String callingType);

    void receiveAcceptCallCmd(CallTypeBean callTypeBean);

    void sendRejectCallCmd();

    void receiveRejectCallCmd();

    void sendEndCallCmd();

    void receiveEndCallCmd(HangUpResponseBean bean);

    void sendBusyCmd(String call_id);

    void receiveBusyCmd();

    void sendSponsorConnectedCmd();

    void receiveSponsorConnectedCmd();

    void sendHeartBeatCmd();

    void receiveHeartBeatExpectionCmd();

    void receiveHeartBeatCmd();

    void sendQueryCmd(String uniqueKey);

    void receiveQueryResponseCmd(QueryResponseBean queryResponseBean);

    void receiveUiResponseCmd(UiResponseBean uiResponseBean);

    void receiveNoticeCmd(NoticeBean noticeBean);

    void sendNoticeCmd(NoticeBean noticeBean);

    void enableSpeaker(boolean enable);

    void enableMic(boolean enable);

    void uploadUiClick(Context context, String call_id, String ticket, String event_type, String position, boolean mute);

    boolean isValidCmd(String callId);

    boolean isBusyState();

    void connectRtcRoomSuccess();

    void conectRtcRoomFailed();

    void logout();
}
