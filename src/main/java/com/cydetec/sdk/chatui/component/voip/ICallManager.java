/*
 * Declares the call manager contract that CallMgr fulfils: set-up and teardown, starting,
 * answering, rejecting and ending calls, speaker and mic control, notices and state queries. Most
 * actions come in a one-to-one form and a group form. In CallMgr, init must run before most of
 * them.
 */
package com.cydetec.sdk.chatui.component.voip;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.NoticeBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupNoticeBean;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;

public interface ICallManager {
    /**
     * CallMgr's version returns 0 in every case and may be called again to rebuild its state.
     */
    int init(Context context);

    void release();

    void makeCall(DialingRequestBean request, String from);

    void makeGroupCall(GroupDialingRequestBean request);

    void sendGroupCallCmd(GroupDialingRequestBean request);

    void startCallUI(Context context, GroupDialingRequestBean request);

    void sendInviteRequestCmd(GroupInviteRequestBean request);

    void receiveCallFromPush(String pushText, String sponsorPhone, String sponsorName, String type);

    void cancelCall();

    void cancelGroupCall();

    /**
     * CallMgr reads this argument as a call type. "group_video_call" goes to the group controller,
     * and any other value goes to the one-to-one controller.
     */
    void acceptCall(String roomId);

    void rejectCall();

    void rejectGroupCall();

    void endCall();

    void endGroupCall();

    void enableSpeaker(boolean enable);

    void enableSpeakerGroupCall(boolean enable);

    boolean isSpeakerMode();

    void enableMic(boolean enable);

    void enableMicGroupCall(boolean enable);

    void getMicState(IChatRtcDependency.LJRtcErrorCallback callback);

    void uploadUiClick(Context context, String ev_pname, String ev_eid, String ev_sender_id, String ev_receiver_id, boolean isGroupCall);

    boolean isBusyState();

    void setVrScreenPrompt(boolean vr);

    void logout();

    void sendNoticeCmd(NoticeBean bean);

    void sendGroupNoticeCmd(GroupNoticeBean bean);

    GroupDialingRequestBean getGroupDialingRequestBean();

    boolean isGroupIdleState();
}
