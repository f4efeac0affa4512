/*
 * Keeps an established call alive with two loops on the main-thread handler. The send loop issues
 * a heartbeat command through IM and schedules the next one from that command's outcome, going
 * through the controller each time. The check loop wakes every 2 seconds and ends the call when no
 * heartbeat has arrived for 10 seconds. Every way this state ends a call (local hang-up, remote
 * hang-up, heartbeat exception, receive timeout) runs through quitRoom, which posts a HangUpEvent,
 * leaves the RTC room and moves to IdleState. finish() sets isFinish and clears the handler, so
 * both loops stop.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import android.os.Handler;
import android.os.Looper;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.HangUpResponseBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.HangUpCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.HeartBeatCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.HangUpEvent;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

/**
 * Description: 建立通话
 */
public class EstablishState extends BusyState {

    private static final String TAG = "EstablishState";

    /**
     * Consecutive send failures tolerated; the seventh failure in a row ends the call with the
     * interrupt notice, so with 2-second retries a call survives about six missed sends, roughly
     * 12 seconds plus request time.
     */
    private static final int MAX_HEARTBEAT_FAILED_COUNT = 7;

    /**
     * Failures since the last good heartbeat response; it is reset to 0 only in the success branch
     * of the send callback.
     */
    private int mHeartBeatFailedCount = 0;

    /**
     * Milliseconds allowed between received heartbeats: a last receive at t=0 and a check at
     * t=10000 give an interval of 10000, which reaches the limit and ends the call.
     */
    private static final int MAX_HEARTBEAT_RECEIVE_INTERVAL = 10 * 1000;

    /**
     * Time of the last heartbeat received from the other side, seeded in the constructor so the
     * first checks measure from entry into this state.
     */
    private long mHeartBeatLastTime = 0;

    /**
     * Set by finish(); both runnables test it first, so a runnable that still runs afterwards
     * neither sends nor quits.
     */
    private boolean isFinish = false;

    public EstablishState(ICallStateController controller, DialingResponseBean responseBean) {
        super(controller, responseBean);
        mMainHandler = new Handler(Looper.getMainLooper());
        // The first timeout check fires 2 seconds after entry and then re-posts itself every 2
        // seconds until it quits the room or finish() clears the handler.
        mMainHandler.postDelayed(mHeartBeatCheckRunnable, 2 * 1000);
        mHeartBeatLastTime = System.currentTimeMillis();
        // Sending starts at once; each later send is scheduled from the outcome of the previous
        // one.
        sendHeartBeatCmd();
    }

    /**
     * 发送挂断电话
     */
    @Override
    public void sendEndCallCmd() {
        Map sendEndCallMap = MapUtil.buildCallIdMap(mDialingResponseBean.call_id);
        HangUpCmdMsgPackTaskWrapper cmdMsgPackTaskWrapper =
                new HangUpCmdMsgPackTaskWrapper<>(sendEndCallMap, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
                    @Override
                    public void onResponse(BaseCmdResponse response) {
                        if (response != null) {
                            if (response.errno != 0) {
                                Logg.e(TAG, "sendEndCallCmd error, errno = " + response.errno);
                            }
                        } else {
                            Logg.e(TAG, "sendEndCallCmd error");
                        }
                    }

                    @Override
                    public void onError(IMException exception) {
                        Logg.e(TAG, "sendEndCallCmd exception", exception);
                    }
                });
        // The hang-up task is queued without waiting for a reply: the callback only logs, and the
        // room is left right away whatever the outcome.
        IM.getInstance().sendMarsTask(cmdMsgPackTaskWrapper);
        quitRoom(ContextHolder.appContext().getString(R.string.chatui_voice_call_hangup));
    }

    /**
     * 收到挂断电话的通知
     */
    @Override
    public void receiveEndCallCmd(HangUpResponseBean hangUpResponseBean) {
        // A null bean still ends the call, using the generic hang-up text instead of the peer's
        // notice.
        String hangUpNotice = hangUpResponseBean == null ? ContextHolder.appContext().getString(R.string.chatui_voice_call_hangup) : hangUpResponseBean.notice;
        quitRoom(hangUpNotice);
    }

    /**
     * Shared exit: the UI gets the reason first, then the RTC room is left, and the transition to
     * a fresh IdleState comes last.
     */
    private void quitRoom(String reason) {
        // 退出房间
        mController.postEvent(false, new HangUpEvent(reason));

        ChatUiSdk.getChatRtcDependency().quitRoom(null);

        // 返回空闲状态
        mController.transitionTo(new IdleState(mController));
    }

    /**
     * Next step of the send chain; it goes through the controller, not this object, and does
     * nothing once finish() has run.
     */
    private Runnable mHeartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinish) {
                return;
            }
            mController.sendHeartBeatCmd();
        }
    };

    @Override
    public void sendHeartBeatCmd() {
        Logg.i(TAG, "sendHeartBeatCmd...");
        // Without a Mars connection no task is sent; the attempt counts as a failure and is
        // retried after 2 seconds, as for a failed response.
        if (!IM.getInstance().isMarsConnected()) {
            Logg.e(TAG, "sendHeartBeatCmd, but mars is not connected... ");
            mHeartBeatFailedCount++;
            if (mHeartBeatFailedCount >= MAX_HEARTBEAT_FAILED_COUNT) {
                // The seventh consecutive failure ends the call through the controller with the
                // interrupt notice; no retry is posted, so the send loop stops.
                mController.receiveEndCallCmd(new HangUpResponseBean(null, ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt)));
            } else {
                mMainHandler.postDelayed(mHeartBeatRunnable, 2 * 1000);
            }
            return;
        }
        Map sendHeartBeatMap = MapUtil.buildCallIdMap(mDialingResponseBean.call_id);
        HeartBeatCmdMsgPackTaskWrapper cmdMsgPackTaskWrapper =
                new HeartBeatCmdMsgPackTaskWrapper<>(sendHeartBeatMap, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
                    @Override
                    public void onResponse(BaseCmdResponse response) {
                        if (response != null && response.errno == 0) {
                            Logg.i(TAG, "sendHeartBeatSuccess...");
                            // A good response clears the failure count, so only an unbroken run of
                            // seven failures ends the call.
                            mHeartBeatFailedCount = 0;
                            mMainHandler.postDelayed(mHeartBeatRunnable, 2 * 1000);
                        } else {
                            Logg.e(TAG, "sendHeartBeatCmd error, errno = " + (response != null ? response.errno : ""));
                            mHeartBeatFailedCount++;
                            if (mHeartBeatFailedCount >= MAX_HEARTBEAT_FAILED_COUNT) {
                                mController.receiveEndCallCmd(new HangUpResponseBean(null, ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt)));
                            } else {
                                mMainHandler.postDelayed(mHeartBeatRunnable, 2 * 1000);
                            }
                        }
                    }

                    @Override
                    public void onError(IMException exception) {
                        // Transport errors count toward the same limit as error responses.
                        Logg.e(TAG, "sendHeartBeatCmd exception", exception);
                        mHeartBeatFailedCount++;
                        if (mHeartBeatFailedCount >= MAX_HEARTBEAT_FAILED_COUNT) {
                            mController.receiveEndCallCmd(new HangUpResponseBean(null, ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt)));
                        } else {
                            mMainHandler.postDelayed(mHeartBeatRunnable, 2 * 1000);
                        }
                    }
                });
        IM.getInstance().sendMarsTask(cmdMsgPackTaskWrapper);
    }

    @Override
    public void receiveHeartBeatExpectionCmd() {
        quitRoom(ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt));
    }

    /**
     * This is the only place that refreshes the timestamp the check loop compares against.
     */
    @Override
    public void receiveHeartBeatCmd() {
        mHeartBeatLastTime = System.currentTimeMillis();
    }

    private Runnable mHeartBeatCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinish) {
                return;
            }
            long interval = System.currentTimeMillis() - mHeartBeatLastTime;
            // Quitting posts no further check, so the check loop ends together with the call.
            if (interval >= MAX_HEARTBEAT_RECEIVE_INTERVAL) {
                Logg.e(TAG, "has too long time not receive heartbeat, interval = " + interval);
                quitRoom(ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt));
            } else {
                mMainHandler.postDelayed(mHeartBeatCheckRunnable, 2 * 1000);
            }
        }
    };

    @Override
    public void finish() {
        Logg.i(TAG, "finish...");
        isFinish = true;
        // Null as the token removes every pending callback and message on this handler, the
        // pending runnables of both loops included.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void enableSpeaker(boolean enable) {
        Logg.e(TAG, "enableSpeaker:" + enable);
        ChatUiSdk.getChatRtcDependency().enableSpeaker(enable);
    }

    @Override
    public void enableMic(boolean enable) {
        Logg.e(TAG, "enableMic:" + enable);
        ChatUiSdk.getChatRtcDependency().enableMic(enable);
    }

    /**
     * Leaves the RTC room before the inherited logout; no HangUpEvent is posted and no transition
     * is made in this method.
     */
    @Override
    public void logout() {
        ChatUiSdk.getChatRtcDependency().quitRoom(null);
        super.logout();
    }

}
