package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.event.IEvent;
import com.cydetec.sdk.im.param.IMParam;

/**
 * Audio/video call contract; the constants below are shared codes that callbacks and
 * implementations must agree on.
 */
public interface IChatRtcDependency {

    String BIZ_APP_KEY = "im";

    // 音视频平台
    String VAVLIB_VERSION_TRTC = "tencent_trtc";
    /**
     * Possible values of getAVLibVersion, naming the audio/video platform in use.
     */
    String VAVLIB_VERSION_ILIVE = "tencent_ilive";

    //RTC退出原因
    int Cydetec_Errno_Global_Disconnect = 1;//网络断开
    /**
     * Exit reasons and room result codes live in separate groups and reuse small integers, so 1
     * and 2 mean different things depending on which group a callback reports.
     */
    int Cydetec_Errno_Global_Kick = 2;//被人踢了

    // 房间成功后的回包错误码

    int Cydetec_Errno_Create_Success = 1;//创建成功
    /**
     * Create results take 1 to 3 and join results 4 to 6, so one int tells both the operation and
     * its outcome.
     */
    int Cydetec_Errno_Create_Roomid_Has_Existed = 2;//已存在此房间id的房间了
    int Cydetec_Errno_Create_Failed_Unknown = 3;//未知异常

    int Cydetec_Errno_Join_Success = 4;//加入成功
    int Cydetec_Errno_Join_Roomid_Not_Existed = 5;//不存在此房间id的房间了
    int Cydetec_Errno_Join_Failed_Unknown = 6;//未知异常

    String KEY_CALLID = "callId";
    /**
     * Declared alongside the callback key; only its name ties it to the microphone state.
     */
    int MIC_STATE_OPEN = 11;
    /**
     * 初始化引用 在Application里回调
     *
     * @param context 上下文
     */
    void initApp(Context context);


    /**
     * 视频通话 接听方  1v1 和 group 选择其中之一使用
     *
     * @param mContext
     * @param callId
     * @param channelId
     * @param peerUserId
     * @param peerRealName
     * @param peerRealAvatar
     */
    void startReceiverVideoCallActivity(Context mContext, String callId, String channelId, String peerUserId, String peerRealName, String peerRealAvatar, String extInfo);

    /**
     * Overload that adds whether the call was invited as video and whether to show a floating
     * window.
     */
    void startReceiverVideoCallActivity(Context mContext, String callId, String channelId, String peerUserId, String peerRealName, String peerRealAvatar, String extInfo, boolean isInviteVideo, boolean isShowFloat);

    /**
     * 群视频通话 接听方 分别兼容人数 9 和 1000
     *
     * @param mContext
     * @param groupDialingRequestBean
     * @param isVideo
     */
    void startReceiverGroupVideoCallActivity(Context mContext, GroupDialingRequestBean groupDialingRequestBean, boolean isVideo);

    /**
     * 视频通话 呼叫方
     * 1v1 和 group 选择其中之一使用
     *
     * @param context
     * @param peerId
     * @param peerName
     * @param peerAvatarUrl
     * @param convId
     * @param phone
     */
    void startSponsorVideoCallActivity(Context context, String peerId, String peerName, String peerAvatarUrl, String convId, String phone);


    /**
     * 群视频通话 呼叫方
     * 注意 所有多人音视频 的触发入口
     *
     * @param context
     * @param groupDialingRequestBean
     */
    void startSponsorGroupVideoCallActivity(Context context, GroupDialingRequestBean groupDialingRequestBean);

    /**
     * 视频通话 呼叫方 分别兼容人数 9 和 1000
     *
     * @param context
     * @param groupDialingRequestBean
     */
    void startGroupCallSelectMemberActivity(Context context, GroupDialingRequestBean groupDialingRequestBean);

    /**
     * 发送单个Event
     */
    void postEvent(boolean clearCall, IEvent iEvent);

    /*内部使用
     * 音视频框架信息
     * */
    String getAVLibVersion();


    /**
     * SDK内部使用 UI层app外用不到
     * 音视频内部使用的State 判断
     *
     * @return
     */
    boolean isIdleState();

    /**
     * 是否处于视频中
     *
     * @return
     */
    boolean isVideoCallingState();

    /**
     * 是否处于视频中  包括群视频和大群直播
     *
     * @return
     */
    boolean isGroupVideoCallingState();

    /**
     * 切换扬声器
     *
     * @param enable true为扬声器   false为听筒
     */
    void enableSpeaker(boolean enable);

    /**
     * 退出房间
     */
    void quitRoom(final LJRtcErrorCallback rtcCommomCallBack);

    /**
     * 切换麦克风
     */
    void enableMic(boolean enableMic);

    /**
     * 判断是否听筒状态 默认听筒
     */
    boolean isSpeakerMode();

    /**
     * 若用户注销退出账号则可以在全局登出账号时做一些操作，组件为注册了一个UserLoginExpireEvent事件
     */
    void onDestory();

    /**
     * 大群直播
     */
    void startLargeGroupVideoCallActivity(Context mContext);

    /**
     * 大视频  ilive_demo使用
     */
    void startLargeVideoCallActivity(Context mContext);

    /**
     * Single-method error callback used for room quit, create, join, global events and microphone
     * state queries.
     */
    interface LJRtcErrorCallback {
        void onError(String msg);
    }

    /**
     * 独立创建VAV旗下直播或音视频通道  商家货盘直播 租房VR 等
     *
     * @param accountId
     * @param userSig
     * @param sdkAppId
     * @param roomId
     * @param userName
     * @param rtcCommomCallBack
     */
    void createRoomWithIdentifier(String accountId, String userSig, int sdkAppId, String roomId, String userName, final LJRtcErrorCallback rtcCommomCallBack);

    /**
     * 独立加入VAV旗下直播或音视频通道  商家货盘直播 租房VR 等
     *
     * @param accountId
     * @param userSig
     * @param sdkAppId
     * @param roomId
     * @param userName
     * @param rtcCommomCallBack
     */
    void joinRoomWithIdentifier(String accountId, String userSig, int sdkAppId, String roomId, String userName, final LJRtcErrorCallback rtcCommomCallBack);

    /**
     * 设置SDK全局回调
     *
     * @param error
     */
    void setGlobalCallback(LJRtcErrorCallback error);

    /**
     * 带上会话ID
     *
     * @param rtcIMParam
     */
    void setRtcIMParam(IMParam rtcIMParam);

    /**
     * 获取麦克风状态
     * 使用此API时必须先joinRoom或createRoom
     *
     * @param errorCallback
     */
    void getMicState(LJRtcErrorCallback errorCallback);
}
