package com.cydetec.sdk.chatui.component.voip.state;

import android.content.Context;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.CmdConstant;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.CmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.component.voip.bean.CallTypeBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.HangUpResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.NoticeBean;
import com.cydetec.sdk.chatui.component.voip.bean.QueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.UiResponseBean;
import com.cydetec.sdk.chatui.component.voip.event.UiResponseEvent;

/**
 * 状态的默认处理：服务端下发的通话页 UI 交给界面，其余不在本状态处理的命令一律忽略
 */
public class BaseState implements ICallState {
    protected ICallStateController mController;

    public BaseState(ICallStateController controller) {
        mController = controller;
    }

    @Override
    public void makeCallCmd(Context context, DialingRequestBean request,String tips) {
    }

    @Override
    public void receiveCallFromPush(Context context, String call_id, String callingUcid, String calledUcid, String biz_data) {
    }

    @Override
    public void sendCallCmd(DialingRequestBean request) {
    }

    @Override
    public void receiveCallCmd(Context context,DialingRequestBean request) {
    }

    @Override
    public void receiveCallResponseCmd(DialingResponseBean bean) {
    }

    @Override
    public void sendCallAckCmd(Context context, DialingRequestBean request) {
    }

    @Override
    public void receiveCallAckCmd(CallTypeBean callTypeBean) {
    }

    @Override
    public void sendCancelCallCmd() {
    }

    @Override
    public void receiveCancelCallCmd() {
    }

    @Override
    public void sendAcceptCallCmd(String callingType) {
    }

    @Override
    public void receiveAcceptCallCmd(CallTypeBean callTypeBean) {
    }

    @Override
    public void sendRejectCallCmd() {
    }

    @Override
    public void receiveRejectCallCmd() {
    }

    @Override
    public void sendEndCallCmd() {
    }

    @Override
    public void receiveEndCallCmd(HangUpResponseBean bean) {
    }

    /**
     * This side can't take the call (in a call, or no permission): the caller hears busy through the
     * server. No answer is awaited.
     */
    @Override
    public void sendBusyCmd(String call_id) {
        IM.getInstance().sendMarsTask(new CmdMsgPackTaskWrapper<>(CmdConstant.CMD_ID_BUSY, MapUtil.buildCallIdMap(call_id),
                new BaseCmdResponse(), null));
    }

    @Override
    public void receiveBusyCmd() {
    }

    @Override
    public void sendSponsorConnectedCmd() {
    }

    @Override
    public void receiveSponsorConnectedCmd() {
    }

    @Override
    public void sendHeartBeatCmd() {
    }

    @Override
    public void receiveHeartBeatExpectionCmd() {
    }

    @Override
    public void receiveHeartBeatCmd() {
    }

    @Override
    public void sendQueryCmd(String uniqueKey) {
    }

    @Override
    public void receiveQueryResponseCmd(QueryResponseBean queryResponseBean) {
    }

    @Override
    public void receiveUiResponseCmd(UiResponseBean uiResponseBean) {
        // the call screen shows what the server sends, whatever the state
        mController.postEvent(false, new UiResponseEvent(uiResponseBean.ui_items));
    }

    @Override
    public void receiveNoticeCmd(NoticeBean noticeBean) {
    }

    @Override
    public void sendNoticeCmd(NoticeBean noticeBean) {
    }

    @Override
    public void enableSpeaker(boolean enable) {
    }

    @Override
    public void enableMic(boolean enable) {
    }

    @Override
    public void uploadUiClick(Context context, String call_id, String ticket, String event_type, String position, boolean mute) {
    }

    @Override
    public boolean isBusyState() {
        return false;
    }

    @Override
    public void connectRtcRoomSuccess() {
    }

    @Override
    public void conectRtcRoomFailed() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void finish() {
    }

    @Override
    public String getCallId() {
        return null;
    }
}
