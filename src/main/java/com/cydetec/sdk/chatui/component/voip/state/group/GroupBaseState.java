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

/**
 * 群通话状态的默认处理：不在本状态处理的命令一律忽略
 */
public class GroupBaseState {
    protected IGroupCallStateController mController;

    public GroupBaseState(IGroupCallStateController controller) {
        mController = controller;
    }

    public void makeCallCmd(Context context, GroupDialingRequestBean request) {
    }

    public void sendCallCmd(Context context, GroupDialingRequestBean request) {
    }

    public void startCallUI(Context context, GroupDialingRequestBean request) {
    }

    public void receiveCallFromPush(Context context, String call_id, String callingUcid, String calledUcid, String biz_data) {
    }

    public void receiveCallCmd(Context context, GroupDialingRequestBean request) {
    }

    public void receiveCallResponseCmd(GroupDialingResponseBean bean) {
    }

    public void receiveCallAckCmd(CallTypeBean callTypeBean) {
    }

    public void sendCancelCallCmd() {
    }

    public void receiveCancelCallCmd() {
    }

    public void sendAcceptCallCmd(String callingType) {
    }

    public void receiveAcceptCallCmd(CallTypeBean callTypeBean) {
    }

    public void sendRejectCallCmd() {
    }

    public void sendEndCallCmd() {
    }

    public void receiveEndCallCmd(GroupCallBean groupCallBean) {
    }

    public void sendBusyCmd(String call_id) {
    }

    public void receiveSponsorConnectedCmd() {
    }

    public void sendHeartBeatCmd() {
    }

    public void receiveQueryResponseCmd(QueryResponseBean queryResponseBean) {
    }

    public void receiveNoticeCmd(GroupNoticeBean groupNoticeBean) {
    }

    public void sendNoticeCmd(GroupNoticeBean groupNoticeBean) {
    }

    public void sendInviteRequestCmd(GroupInviteRequestBean groupInviteRequestBean) {
    }

    public void receiveInviteResponseCmd(GroupInviteResponseBean groupInviteResponseBean) {
    }

    public void receiveStateBroadcastCmd(GroupStateBroadcastBean groupStateBroadcastBean) {
    }

    public void enableSpeaker(boolean enable) {
    }

    public void enableMic(boolean enable) {
    }

    public GroupDialingRequestBean getGroupDialingRequestBean() {
        return null;
    }

    public boolean isBusyState() {
        return false;
    }

    public void logout() {
    }

    public String getCallId() {
        return null;
    }

    public void finish() {
    }
}
