/*
 * Handles calls while no call is held. makeCallCmd starts outgoing calls, and receiveCallCmd and
 * receiveCallFromPush take incoming calls from a command or a push. Each path rejects early on a
 * missing network, a non-idle RTC layer, a busy phone or a VR screen prompt. Otherwise it asks
 * PermissionActivity for the call type's permissions, and on a grant moves to SponsorSendingState
 * or ReceiverWaitState before sending the next command through the controller. Because the grant
 * callback arrives later, receiveCallId, hasCanceled and requestingPermission carry the pending
 * incoming call across the prompt, and resetReceiveInfo clears the first two when the call is
 * dropped.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.ui.BaseCallActivity;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallNewCalledActivity;
import com.cydetec.sdk.chatui.component.voip.util.AudioUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.PermissionActivity;
import com.cydetec.sdk.chatui.view.TransparentActivity;

/**
 * Description :空闲状态
 */
public class IdleState extends BaseState {

    private static final String TAG = "IdleState";

    /**
     * 正在向权限activity请求权限
     */
    private boolean requestingPermission = false;
    /**
     * Set when a cancel arrives while an incoming call waits on the permission prompt; the grant
     * callback then drops the call instead of moving to ReceiverWaitState.
     */
    private boolean hasCanceled;
    //记录收到的呼叫id
    private String receiveCallId;

    public IdleState(ICallStateController controller) {
        super(controller);
    }

    @Override
    public void makeCallCmd(final Context context, final DialingRequestBean requestBean, final String phoneNum) {
        // Each early refusal only shows a toast; no command is sent and the state is unchanged.
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.toast(context, R.string.chatui_voice_call_dialing_not_net);
            return;
        }
        // The RTC dependency is initialised before its idle check on every path that reads
        // isIdleState.
        ChatUiSdk.getChatRtcDependency().initApp(ContextHolder.appContext());
        if (!ChatUiSdk.getChatRtcDependency().isIdleState() || mController.isPhoneBusy() || mController.isVrScreenPrompt()) {
            ToastUtil.toast(context, R.string.chatui_voice_call_dialing_not_allow);
            return;
        }
        // Video calls made off Wi-Fi pass through TransparentActivity first; a refusal there drops
        // the call silently, before any permission prompt.
        if (TextUtils.equals(requestBean.calling_type, "video_call") && !NetworkUtil.isWifiConnected(context)) {
            TransparentActivity.requestPermission(context, new TransparentActivity.RequestListener() {
                @Override
                public void onRequestCallback(boolean granted) {
                    if (granted) {
                        requestPermissionAndMakeCall(context, requestBean, phoneNum);
                    }
                }
            });
        } else {
            requestPermissionAndMakeCall(context, requestBean, phoneNum);
        }
    }

    /**
     * On a grant the caller's screen opens, the state becomes SponsorSendingState, and the call
     * command is sent only after that transition.
     */
    private void requestPermissionAndMakeCall(final Context context, final DialingRequestBean requestBean, final String phoneNum) {
        PermissionActivity.requestPermission(context, getPermissions(requestBean.calling_type), new PermissionActivity.RequestListener() {
            @Override
            public void onRequestCallback(boolean granted) {
                if (!granted) {
                    return;
                }
                // With both the app target and the device at Android M or later, the runtime grant
                // is taken as enough; otherwise AudioUtil.isVoicePermission() decides.
                if ((context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) || AudioUtil.isVoicePermission()) {
                    // Only "e2s" uses the built-in voice call screen; every other type opens the
                    // RTC dependency's video call screen.
                    if (TextUtils.equals(requestBean.calling_type, "e2s")) {
                        BaseCallActivity.startSponsorVoiceCallActivity(context, requestBean.calling_avatar, requestBean.calling_name, phoneNum, requestBean.calling_type);
                    } else {
                        ChatUiSdk.getChatRtcDependency().startSponsorVideoCallActivity(context, requestBean.call_id, requestBean.calling_avatar, requestBean.calling_name, phoneNum, requestBean.calling_type);
                    }
                    mController.transitionTo(new SponsorSendingState(mController));
                    mController.sendCallCmd(requestBean);
                } else {
                    ToastUtil.toast(context, R.string.chatui_voice_call_dialing_need_mic_permission);
                }
            }
        });
    }

    /**
     * Video calls need microphone and camera; any other type, null included, needs only the
     * microphone.
     */
    private String[] getPermissions(String callingType) {
        String[] permissions;
        if (TextUtils.equals(callingType, "video_call")) {
            permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        } else {
            permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        }
        return permissions;
    }
    @Override
    public void receiveCallCmd(final Context context, final DialingRequestBean requestBean) {
        Logg.i(TAG, "receiveCallCmd:" + (requestBean != null ? requestBean.call_id : null));
        // A call that arrives while another call holds the permission prompt is dropped without
        // touching the pending call's id or cancel flag.
        if (requestingPermission) {
            return;
        }
        // The id is kept before validation so that getCallId reports it while the call is handled;
        // every rejection path clears it through resetReceiveInfo.
        receiveCallId = requestBean != null ? requestBean.call_id : null;
        // Accepted types are null or empty, "video_call" and "s2e"; a null bean or any other type
        // is logged and dropped without a reply to the caller.
        if (requestBean == null || !(TextUtils.isEmpty(requestBean.calling_type)
                || TextUtils.equals(requestBean.calling_type, "video_call")
                || TextUtils.equals(requestBean.calling_type, "s2e"))) {
            Logg.e(TAG, "receive exception CallCmd = " + JsonUtil.toJson(requestBean));
            resetReceiveInfo();
            return;
        }
        ChatUiSdk.getChatRtcDependency().initApp(ContextHolder.appContext());
        if (!ChatUiSdk.getChatRtcDependency().isIdleState() || mController.isPhoneBusy() || mController.isVrScreenPrompt()) {
            // A busy callee answers with a busy command for that call id rather than staying
            // silent.
            sendBusyCmd(requestBean.call_id);
            resetReceiveInfo();
            return;
        }
        if(requestingPermission){
            resetReceiveInfo();
            return;
        }else{
            // Held until the permission callback clears it, so calls arriving meanwhile are
            // dropped at the top of this method.
            requestingPermission = true;
        }
        requestPermissionAndReceiveCall(context, requestBean);
    }

    private void requestPermissionAndReceiveCall(final Context context, final DialingRequestBean requestBean) {
        PermissionActivity.requestPermission(context, getPermissions(requestBean.calling_type), new PermissionActivity.RequestListener() {
            @Override
            public void onRequestCallback(boolean granted) {
                // Cleared before any branch, so the next incoming call is accepted even when this
                // one is refused.
                requestingPermission = false;
                if (!granted) {
                    // A denied prompt tells the caller the line is busy.
                    sendBusyCmd(requestBean.call_id);
                    resetReceiveInfo();
                    return;
                }
                if ((context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) || AudioUtil.isVoicePermission()) {
                    //接了之后 等待了一段时间，因为申请权限耗时比较长 需验证是否已经取消了
                    if (hasCanceled) {
                        Logg.i(TAG, "transitionToReceiverWaitState but has receive canceled");
                        resetReceiveInfo();
                    } else {
                        // popup_duration is multiplied by 1000 for ReceiverWaitState, e.g. 30
                        // becomes 30000, the same scale as the 10000L used for push calls.
                        mController.transitionTo(new ReceiverWaitState(mController, new DialingResponseBean(requestBean.version, requestBean.call_id,
                                requestBean.room_id, requestBean.calling_avatar, requestBean.calling_name, requestBean.calling_type),
                                requestBean.popup_duration * 1000));
                        // The ack goes out only after the transition to ReceiverWaitState.
                        mController.sendCallAckCmd(context, requestBean);
                    }
                } else {//没有权限时提示开启权限
                    // Without audio permission the callee's screen still opens, with the flags
                    // true and false; then the caller gets a busy command and the call is dropped.
                    ToastUtil.toast(context, R.string.chatui_voice_call_dialing_open_mic_camera_permission);
                    if (TextUtils.equals(requestBean.calling_type, "s2e")) {
                        VoiceCallNewCalledActivity.startReceiverVoiceCallActivity(context, requestBean.calling_avatar, requestBean.calling_name, true, false);
                    } else {
                        ChatUiSdk.getChatRtcDependency().startReceiverVideoCallActivity(context, requestBean.call_id,
                                requestBean.calling_avatar, requestBean.calling_name, requestBean.calling_type, null, null, true, false);
                    }
                    sendBusyCmd(requestBean.call_id);
                    resetReceiveInfo();
                }
            }
        });
    }

    @Override
    public void receiveCancelCallCmd() {
        // Only records the cancel; the pending grant callback acts on it, and resetReceiveInfo
        // clears it.
        hasCanceled = true;
    }

    @Override
    public String getCallId() {
        // The id of the incoming call being handled; paths that drop a call set it back to null.
        return receiveCallId;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The two per-call fields are cleared together, so a cancel flag left by one call cannot drop
     * the next one.
     */
    private void resetReceiveInfo() {
        hasCanceled = false;
        receiveCallId = null;
    }

    @Override
    public void receiveCallFromPush(final Context context, final String callId, final String callingAvatar, final String callingName, final String callingType) {
        Logg.i(TAG, "receiveCallFromPush:" + callId);
        // As in receiveCallCmd, a call pushed while another call holds the permission prompt is
        // dropped without touching the pending call's id or cancel flag.
        if (requestingPermission) {
            return;
        }
        // As in receiveCallCmd, the id is kept before validation.
        receiveCallId = callId;
        if(!TextUtils.isEmpty(callingType) && !TextUtils.equals(callingType, "video_call")){//仅处理视频通话推送
            Logg.e(TAG, "receive exception CallCmd\uff1a callingType" + callingType + ";callId = " + callId);
            resetReceiveInfo();
            return;
        }
        ChatUiSdk.getChatRtcDependency().initApp(ContextHolder.appContext());
        // A busy callee is dropped here without a busy command, unlike the command path.
        if (!ChatUiSdk.getChatRtcDependency().isIdleState() || mController.isPhoneBusy() || mController.isVrScreenPrompt()) {
            Logg.i(TAG, "receiveCallFromPush is not IdleState or isPhonebusy or isVrScreenPrompt");
            resetReceiveInfo();
            return;
        }
        requestPermissionAndReceivePushCall(context, callId, callingAvatar, callingName, callingType);
    }

    /**
     * The push path opens the callee's screen itself before the transition, then queries the call
     * by id instead of acking. The wait is a fixed 10000 because the push carries no popup
     * duration.
     */
    private void requestPermissionAndReceivePushCall(final Context context, final String callId, final String calling_avatar, final String calling_name, final String calling_type) {
        PermissionActivity.requestPermission(context, getPermissions(calling_type), new PermissionActivity.RequestListener() {
            @Override
            public void onRequestCallback(boolean granted) {
                // A denied prompt only shows a toast; no busy command is sent on the push path.
                if (!granted) {//推送完了 但是没有权限不弹框
                    ToastUtil.toast(context, R.string.chatui_voice_call_dialing_open_mic_camera_permission);
                    resetReceiveInfo();
                    return;
                }
                if ((context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) || AudioUtil.isVoicePermission()) {
                    //接了之后 等待了一段时间，因为申请权限耗时比较长 需验证是否已经取消了
                    if (hasCanceled) {
                        Logg.i(TAG, "transitionToReceiverWaitState but has receive canceled");
                        resetReceiveInfo();
                    } else {
                        if (TextUtils.equals("s2e", calling_type)) {
                            VoiceCallNewCalledActivity.startReceiverVoiceCallActivity(context, calling_avatar, calling_name, false, true);
                        } else {
                            ChatUiSdk.getChatRtcDependency().startReceiverVideoCallActivity(context, callId,
                                    calling_avatar, calling_name, calling_type, null, null, false, true);
                        }
                        // The bean has a null version and room id 0, since the push supplies only
                        // the id, avatar, name and type.
                        mController.transitionTo(new ReceiverWaitState(mController, new DialingResponseBean(null, callId, 0, calling_avatar, calling_name, calling_type), 10000L));
                        mController.sendQueryCmd(callId);
                    }
                } else {//没有权限推送完了 但是弹框提示没有权限并且不处理
                    ToastUtil.toast(context, R.string.chatui_voice_call_dialing_open_mic_camera_permission);
                    resetReceiveInfo();
                }
            }
        });

    }

    @Override
    public boolean isBusyState() {
        return false;
    }

}
