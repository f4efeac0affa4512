package com.cydetec.sdk.chatui.component.voip.ui;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.cydetec.sdk.chatui.component.voip.CallMgr;

/**
 * 通话页的展示器：把按钮操作交给 CallMgr，把通话进度反映到页面
 */
public class BaseCallPresenter<V extends BaseCallActivity> {
    protected V mView;
    private boolean mMicMute;
    private boolean mHandsFreeOn;

    @SuppressWarnings("unchecked")
    public void attachView(ICall.ICallView view) {
        mView = (V) view;
    }

    public void detachView() {
        stopRing();
        mView = null;
    }

    public void playRing() {
        if (mView == null || mView.mMediaPlayer != null) {
            return;
        }
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
            player.setDataSource(mView, uri);
            player.setLooping(true);
            player.prepare();
            player.start();
            mView.mMediaPlayer = player;
        } catch (Exception ignored) {
            player.release();
            // no ringtone on this device: the call goes on silently
        }
    }

    public void stopRing() {
        if (mView != null && mView.mMediaPlayer != null) {
            mView.mMediaPlayer.release();
            mView.mMediaPlayer = null;
        }
    }

    public void waitingCall() {
        if (mView != null) {
            mView.setCallViewState(BaseCallActivity.WAITING_CALL_VIEW_STATE);
        }
    }

    public void answerCall() {
        stopRing();
        if (mView != null) {
            mView.setCallViewState(BaseCallActivity.TALKING_CALL_VIEW_STATE);
            TimeCountHelper.getInstance().startTime();
        }
    }

    public void hangUpCall(String notice) {
        stopRing();
        if (mView != null) {
            mView.mNotice = notice;
            mView.setCallViewState(BaseCallActivity.FINISHED_CALL_VIEW_STATE);
        }
    }

    public void exitCall() {
        stopRing();
        if (mView != null) {
            mView.exitCallView();
        }
    }

    public void smallestCall() {
        if (mView != null) {
            mView.smallestCallView();
        }
    }

    /**
     * 缩小为悬浮窗；M 及以上没有悬浮窗权限时先去申请，回到页面后再缩小
     */
    public void checkPermissionAndSmall() {
        if (mView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mView)) {
            mView.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + mView.getPackageName())), BaseCallActivity.REQUEST_CODE);
        } else {
            smallestCall();
        }
    }

    public void onMicIconClick() {
        mMicMute = !mMicMute;
        CallMgr.getInstance().enableMic(!mMicMute);
        if (mView != null) {
            mView.updateMicIcon(mMicMute);
        }
    }

    public void onHandsFreeIconClick() {
        mHandsFreeOn = !mHandsFreeOn;
        CallMgr.getInstance().enableSpeaker(mHandsFreeOn);
        if (mView != null) {
            mView.updateOpenHandsFreeIcon(!mHandsFreeOn);
        }
    }

    public void onHangUpIconClick() {
        CallMgr.getInstance().endCall();
    }

    public void onConcelIconClick() {
        CallMgr.getInstance().cancelCall();
    }

    public void onAcceptIconClick() {
        stopRing();
        CallMgr.getInstance().acceptCall(mView == null ? null : mView.mCallType);
    }

    public void onRejectIconClick() {
        stopRing();
        CallMgr.getInstance().rejectCall();
    }
}
