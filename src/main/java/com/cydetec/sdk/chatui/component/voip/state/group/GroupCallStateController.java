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
import com.cydetec.sdk.chatui.component.voip.state.TelPhoneStateManager;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

/**
 * 群通话状态机：持有当前状态，命令转交给它
 */
public class GroupCallStateController implements IGroupCallStateController {
    private final TelPhoneStateManager mTelPhoneStateManager;
    private GroupBaseState mCallState;
    private boolean isVrScreenPrompt;

    public GroupCallStateController(TelPhoneStateManager telPhoneStateManager) {
        mTelPhoneStateManager = telPhoneStateManager;
    }

    @Override
    public void init(Context context) {
        mCallState = new GroupIdleState(this);
    }

    @Override
    public void release(Context context) {
    }

    @Override
    public void transitionTo(GroupBaseState state) {
        mCallState.finish();
        mCallState = state;
    }

    @Override
    public void postEvent(boolean clearCall, IEvent event) {
        ChatUiSdk.getChatRtcDependency().postEvent(clearCall, event);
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
    public boolean isPhoneBusy() {
        return mTelPhoneStateManager != null && mTelPhoneStateManager.isPhoneBusy();
    }

    @Override
    public void makeCallCmd(Context context, GroupDialingRequestBean request) {
        mCallState.makeCallCmd(context, request);
    }

    @Override
    public void sendCallCmd(Context context, GroupDialingRequestBean request) {
        mCallState.sendCallCmd(context, request);
    }

    @Override
    public void startCallUI(Context context, GroupDialingRequestBean request) {
        mCallState.startCallUI(context, request);
    }

    @Override
    public void receiveCallFromPush(Context context, String call_id, String callingUcid, String calledUcid, String biz_data) {
        mCallState.receiveCallFromPush(context, call_id, callingUcid, calledUcid, biz_data);
    }

    @Override
    public void receiveCallCmd(Context context, GroupDialingRequestBean request) {
        mCallState.receiveCallCmd(context, request);
    }

    @Override
    public void receiveCallResponseCmd(GroupDialingResponseBean bean) {
        mCallState.receiveCallResponseCmd(bean);
    }

    @Override
    public void receiveCallAckCmd(CallTypeBean callTypeBean) {
        mCallState.receiveCallAckCmd(callTypeBean);
    }

    @Override
    public void sendCancelCallCmd() {
        mCallState.sendCancelCallCmd();
    }

    @Override
    public void receiveCancelCallCmd() {
        mCallState.receiveCancelCallCmd();
    }

    @Override
    public void sendAcceptCallCmd(String callingType) {
        mCallState.sendAcceptCallCmd(callingType);
    }

    @Override
    public void receiveAcceptCallCmd(CallTypeBean callTypeBean) {
        mCallState.receiveAcceptCallCmd(callTypeBean);
    }

    @Override
    public void sendRejectCallCmd() {
        mCallState.sendRejectCallCmd();
    }

    @Override
    public void sendEndCallCmd() {
        mCallState.sendEndCallCmd();
    }

    @Override
    public void receiveEndCallCmd(GroupCallBean groupCallBean) {
        mCallState.receiveEndCallCmd(groupCallBean);
    }

    @Override
    public void sendBusyCmd(String call_id) {
        mCallState.sendBusyCmd(call_id);
    }

    @Override
    public void receiveSponsorConnectedCmd() {
        mCallState.receiveSponsorConnectedCmd();
    }

    @Override
    public void sendHeartBeatCmd() {
        mCallState.sendHeartBeatCmd();
    }

    @Override
    public void receiveQueryResponseCmd(QueryResponseBean queryResponseBean) {
        mCallState.receiveQueryResponseCmd(queryResponseBean);
    }

    @Override
    public void receiveNoticeCmd(GroupNoticeBean groupNoticeBean) {
        mCallState.receiveNoticeCmd(groupNoticeBean);
    }

    @Override
    public void sendNoticeCmd(GroupNoticeBean groupNoticeBean) {
        mCallState.sendNoticeCmd(groupNoticeBean);
    }

    @Override
    public void sendInviteRequestCmd(GroupInviteRequestBean groupInviteRequestBean) {
        mCallState.sendInviteRequestCmd(groupInviteRequestBean);
    }

    @Override
    public void receiveInviteResponseCmd(GroupInviteResponseBean groupInviteResponseBean) {
        mCallState.receiveInviteResponseCmd(groupInviteResponseBean);
    }

    @Override
    public void receiveStateBroadcastCmd(GroupStateBroadcastBean groupStateBroadcastBean) {
        mCallState.receiveStateBroadcastCmd(groupStateBroadcastBean);
    }

    @Override
    public void enableSpeaker(boolean enable) {
        mCallState.enableSpeaker(enable);
    }

    @Override
    public void enableMic(boolean enable) {
        mCallState.enableMic(enable);
    }

    @Override
    public GroupDialingRequestBean getGroupDialingRequestBean() {
        return mCallState.getGroupDialingRequestBean();
    }

    @Override
    public boolean isBusyState() {
        return mCallState.isBusyState();
    }

    @Override
    public void logout() {
        mCallState.logout();
    }
}
