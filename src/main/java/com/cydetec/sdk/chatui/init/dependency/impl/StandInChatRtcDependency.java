// Stand-in for the audio/video call engine (the host app's RTC module, over a vendor SDK) that the IM
// screens reach through IChatRtcDependency: it is not in the tree and is not rebuilt. With it the IM
// opens and chats; the engine is always idle, has no version, and every room it is asked to create or
// join fails at once through the given callback. Call screens are not opened.
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.event.IEvent;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.im.param.IMParam;

public class StandInChatRtcDependency implements IChatRtcDependency {
    private static final String NO_ENGINE = "no audio/video engine in this build";

    @Override
    public void initApp(Context context) {
    }

    @Override
    public void startReceiverVideoCallActivity(Context mContext, String callId, String channelId, String peerUserId,
                                               String peerRealName, String peerRealAvatar, String extInfo) {
    }

    @Override
    public void startReceiverVideoCallActivity(Context mContext, String callId, String channelId, String peerUserId,
                                               String peerRealName, String peerRealAvatar, String extInfo,
                                               boolean isInviteVideo, boolean isShowFloat) {
    }

    @Override
    public void startReceiverGroupVideoCallActivity(Context mContext, GroupDialingRequestBean groupDialingRequestBean,
                                                    boolean isVideo) {
    }

    @Override
    public void startSponsorVideoCallActivity(Context context, String peerId, String peerName, String peerAvatarUrl,
                                              String convId, String phone) {
    }

    @Override
    public void startSponsorGroupVideoCallActivity(Context context, GroupDialingRequestBean groupDialingRequestBean) {
    }

    @Override
    public void startGroupCallSelectMemberActivity(Context context, GroupDialingRequestBean groupDialingRequestBean) {
    }

    @Override
    public void postEvent(boolean clearCall, IEvent iEvent) {
    }

    @Override
    public String getAVLibVersion() {
        return null;
    }

    @Override
    public boolean isIdleState() {
        return true;
    }

    @Override
    public boolean isVideoCallingState() {
        return false;
    }

    @Override
    public boolean isGroupVideoCallingState() {
        return false;
    }

    @Override
    public void enableSpeaker(boolean enable) {
    }

    @Override
    public void quitRoom(LJRtcErrorCallback rtcCommomCallBack) {
    }

    @Override
    public void enableMic(boolean enableMic) {
    }

    @Override
    public boolean isSpeakerMode() {
        return false;
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void startLargeGroupVideoCallActivity(Context mContext) {
    }

    @Override
    public void startLargeVideoCallActivity(Context mContext) {
    }

    @Override
    public void createRoomWithIdentifier(String accountId, String userSig, int sdkAppId, String roomId, String userName,
                                         LJRtcErrorCallback rtcCommomCallBack) {
        rtcCommomCallBack.onError(NO_ENGINE);
    }

    @Override
    public void joinRoomWithIdentifier(String accountId, String userSig, int sdkAppId, String roomId, String userName,
                                       LJRtcErrorCallback rtcCommomCallBack) {
        rtcCommomCallBack.onError(NO_ENGINE);
    }

    @Override
    public void setGlobalCallback(LJRtcErrorCallback error) {
    }

    @Override
    public void setRtcIMParam(IMParam rtcIMParam) {
    }

    @Override
    public void getMicState(LJRtcErrorCallback errorCallback) {
        errorCallback.onError(NO_ENGINE);
    }
}
