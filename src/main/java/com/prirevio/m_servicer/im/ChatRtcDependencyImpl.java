package com.prirevio.m_servicer.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.event.IEvent;
import com.cydetec.sdk.chatui.component.voip.ui.BaseCallActivity;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallMsgHandler;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallNewCalledActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.param.MsgItemType;

import rtc.RtcRoomEngine;

/**
 * The app's call module for the IM screens: the one-to-one voice calls' rooms, microphone and speaker
 * go to the RTC engine (stubs/rtc); the call screens are the IM's voice call screens (no video here);
 * the calls' events go to the screens over the IM event bus; a call's record shows in the chat. Group
 * calls and live rooms are not offered.
 */
public class ChatRtcDependencyImpl implements IChatRtcDependency {
    private static final String TAG = "ChatRtcDependencyImpl";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RtcRoomEngine mEngine;
    private LJRtcErrorCallback mGlobalCallback;
    private IMParam mRtcIMParam;

    @Override
    public void initApp(Context context) {
        if (mEngine != null) {
            return;
        }
        // the calls' records in the chat
        ChatUiSdk.registerMessageHandler(MsgItemType.MESSAGE_VOICE_CALL, true, true, 0, new VoiceCallMsgHandler());
        mEngine = new RtcRoomEngine();
        // put out of the room: the reason goes to the global callback
        mEngine.setExitListener(reason -> report(mGlobalCallback, reason, "exit room"));
    }

    private RtcRoomEngine engine() {
        if (mEngine == null) {
            initApp(null);
        }
        return mEngine;
    }

    /** A result goes to the callback on the main thread as {"errno": code, "error": text}. */
    private void report(final LJRtcErrorCallback callback, final int errno, final String error) {
        if (callback == null) {
            return;
        }
        final String msg = "{\"errno\":" + errno + ",\"error\":\"" + error + "\"}";
        mMainHandler.post(() -> callback.onError(msg));
    }

    @Override
    public void startReceiverVideoCallActivity(Context mContext, String callId, String channelId, String peerUserId,
                                               String peerRealName, String peerRealAvatar, String extInfo) {
        startReceiverVideoCallActivity(mContext, callId, channelId, peerUserId, peerRealName, peerRealAvatar, extInfo, false, false);
    }

    /** The callers hand in (call id, avatar, name, type, ...): the voice call screen of the callee. */
    @Override
    public void startReceiverVideoCallActivity(Context mContext, String callId, String channelId, String peerUserId,
                                               String peerRealName, String peerRealAvatar, String extInfo,
                                               boolean isInviteVideo, boolean isShowFloat) {
        VoiceCallNewCalledActivity.startReceiverVoiceCallActivity(mContext, channelId, peerUserId, isInviteVideo, isShowFloat);
    }

    @Override
    public void startReceiverGroupVideoCallActivity(Context mContext, GroupDialingRequestBean groupDialingRequestBean, boolean isVideo) {
        Logg.w(TAG, "no group calls");
    }

    /** The callers hand in (call id, avatar, name, phone, type): the voice call screen of the caller. */
    @Override
    public void startSponsorVideoCallActivity(Context context, String peerId, String peerName, String peerAvatarUrl,
                                              String convId, String phone) {
        BaseCallActivity.startSponsorVoiceCallActivity(context, peerName, peerAvatarUrl, convId, phone);
    }

    @Override
    public void startSponsorGroupVideoCallActivity(Context context, GroupDialingRequestBean groupDialingRequestBean) {
        Logg.w(TAG, "no group calls");
    }

    @Override
    public void startGroupCallSelectMemberActivity(Context context, GroupDialingRequestBean groupDialingRequestBean) {
        Logg.w(TAG, "no group calls");
    }

    /**
     * A close of the call screen is kept (sticky) for a screen that is still opening; clearCall (the
     * call's record to drop) has nothing to drop here.
     */
    @Override
    public void postEvent(boolean clearCall, IEvent iEvent) {
        if (iEvent instanceof CloseDialingUIEvent) {
            IMEventBus.get().postSticky(iEvent);
        } else {
            IMEventBus.get().post(iEvent);
        }
    }

    @Override
    public String getAVLibVersion() {
        return VAVLIB_VERSION_TRTC;
    }

    @Override
    public boolean isIdleState() {
        return !engine().isInRoom();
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
        engine().setSpeakerOn(enable);
    }

    @Override
    public void quitRoom(LJRtcErrorCallback rtcCommomCallBack) {
        engine().quitRoom();
        report(rtcCommomCallBack, 0, "quit room");
    }

    @Override
    public void enableMic(boolean enableMic) {
        engine().setMicEnabled(enableMic);
    }

    @Override
    public boolean isSpeakerMode() {
        return engine().isSpeakerOn();
    }

    @Override
    public void onDestory() {
        engine().quitRoom();
    }

    @Override
    public void startLargeGroupVideoCallActivity(Context mContext) {
        Logg.w(TAG, "no group calls");
    }

    @Override
    public void startLargeVideoCallActivity(Context mContext) {
        Logg.w(TAG, "no video calls");
    }

    /**
     * The call states hand in (AV lib version, user id, room number, call id, call type): the room
     * is the call id's, entered as the user.
     */
    @Override
    public void createRoomWithIdentifier(String accountId, String userSig, int sdkAppId, String roomId, String userName,
                                         LJRtcErrorCallback rtcCommomCallBack) {
        report(rtcCommomCallBack, engine().createRoom(roomId, userSig), "create room " + roomId);
    }

    @Override
    public void joinRoomWithIdentifier(String accountId, String userSig, int sdkAppId, String roomId, String userName,
                                       LJRtcErrorCallback rtcCommomCallBack) {
        report(rtcCommomCallBack, engine().joinRoom(roomId, userSig), "join room " + roomId);
    }

    @Override
    public void setGlobalCallback(LJRtcErrorCallback error) {
        mGlobalCallback = error;
    }

    @Override
    public void setRtcIMParam(IMParam rtcIMParam) {
        mRtcIMParam = rtcIMParam;
    }

    /** The microphone's state: MIC_STATE_OPEN when open, else 0; it needs a room. */
    @Override
    public void getMicState(LJRtcErrorCallback errorCallback) {
        if (!engine().isInRoom()) {
            report(errorCallback, -1, "not in a room");
        } else {
            report(errorCallback, engine().isMicEnabled() ? MIC_STATE_OPEN : 0, "mic state");
        }
    }
}
