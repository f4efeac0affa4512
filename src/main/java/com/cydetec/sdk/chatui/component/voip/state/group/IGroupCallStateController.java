package com.cydetec.sdk.chatui.component.voip.state.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.CallTypeBean;
import com.cydetec.sdk.chatui.component.voip.bean.QueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupCallBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupNoticeBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupStateBroadcastBean;
import com.cydetec.sdk.chatui.component.voip.event.IEvent;

/**
 * 群语音/视频通话的状态机：对外的命令入口，转交当前状态处理
 */
public interface IGroupCallStateController {
    void init(Context context);

    void release(Context context);

    void transitionTo(GroupBaseState state);

    void postEvent(boolean clearCall, IEvent event);

    boolean isVrScreenPrompt();

    void setVrScreenPrompt(boolean vrScreenPrompt);

    boolean isPhoneBusy();

    void makeCallCmd(Context context, GroupDialingRequestBean request);

    void sendCallCmd(Context context, GroupDialingRequestBean request);

    void startCallUI(Context context, GroupDialingRequestBean request);

    void receiveCallFromPush(Context context, String call_id, String callingUcid, String calledUcid, String biz_data);

    void receiveCallCmd(Context context, GroupDialingRequestBean request);

    void receiveCallResponseCmd(GroupDialingResponseBean bean);

    void receiveCallAckCmd(CallTypeBean callTypeBean);

    void sendCancelCallCmd();

    void receiveCancelCallCmd();

    void sendAcceptCallCmd(String callingType);

    void receiveAcceptCallCmd(CallTypeBean callTypeBean);

    void sendRejectCallCmd();

    void sendEndCallCmd();

    void receiveEndCallCmd(GroupCallBean groupCallBean);

    void sendBusyCmd(String call_id);

    void receiveSponsorConnectedCmd();

    void sendHeartBeatCmd();

    void receiveQueryResponseCmd(QueryResponseBean queryResponseBean);

    void receiveNoticeCmd(GroupNoticeBean groupNoticeBean);

    void sendNoticeCmd(GroupNoticeBean groupNoticeBean);

    void sendInviteRequestCmd(GroupInviteRequestBean groupInviteRequestBean);

    void receiveInviteResponseCmd(GroupInviteResponseBean groupInviteResponseBean);

    void receiveStateBroadcastCmd(GroupStateBroadcastBean groupStateBroadcastBean);

    void enableSpeaker(boolean enable);

    void enableMic(boolean enable);

    GroupDialingRequestBean getGroupDialingRequestBean();

    boolean isBusyState();

    void logout();
}
