/*
 * Runs the connected phase of a group voice call. It sends a heartbeat command every 2 seconds and
 * watches for state broadcasts, and it ends the call when either one fails. The constructor starts
 * both loops on a main-looper handler. mHeartBeatRunnable re-enters through the controller's
 * sendHeartBeatCmd. mHeartBeatCheckRunnable compares the clock against mHeartBeatLastTime, which
 * only receiveStateBroadcastCmd refreshes. Local hang-ups and a broadcast timeout go through
 * quitRoom, while repeated heartbeat failures report through mController.receiveEndCallCmd with
 * the network-interrupt notice. finish() stops both loops by setting isFinish and clearing the
 * handler.
 */
package com.cydetec.sdk.chatui.component.voip.state.group;

import android.os.Handler;
import android.os.Looper;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupCallBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupStateBroadcastBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group.GroupHangUpCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group.GroupHeartBeatCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.HangUpEvent;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

public class GroupEstablishState extends GroupBusyState {
    private static final String TAG = "GroupEstablishState";
    /**
     * Counts consecutive heartbeat failures, since a success resets the count to 0, so the 7th
     * failure in a row ends the call. While Mars stays disconnected the retries run every 2000 ms,
     * so the call ends about 12 s after the first failed attempt.
     */
    private static final int MAX_HEARTBEAT_FAILED_COUNT = 7;
    /**
     * Longest allowed gap in ms without a state broadcast. The check runs every 2 s, so a
     * broadcast last seen at t = 0 triggers the hang-up at the check at t = 14 s.
     */
    private static final int MAX_HEARTBEAT_RECEIVE_INTERVAL = 14 * 1000;

    private int mHeartBeatFailedCount = 0;
    private long mHeartBeatLastTime = 0;

    /**
     * Set by finish(). Both runnables return at once when it is true, so neither loop reschedules
     * itself afterwards.
     */
    private boolean isFinish = false;

    public GroupEstablishState(IGroupCallStateController controller, GroupDialingResponseBean dialingResponseBean, GroupDialingRequestBean dialingRequestBean) {
        super(controller, dialingResponseBean, dialingRequestBean);
        // The check loop first runs 2 s out, and mHeartBeatLastTime is set to now right after. The
        // first check therefore measures from construction, not from 0, which would give a huge
        // interval and end the call at once.
        mMainHandler = new Handler(Looper.getMainLooper());
        mMainHandler.postDelayed(mHeartBeatCheckRunnable, 2000);
        mHeartBeatLastTime = System.currentTimeMillis();
        // The first heartbeat goes out immediately, and sendHeartBeatCmd schedules each follow-up
        // itself.
        sendHeartBeatCmd();
    }

    @Override
    public void receiveStateBroadcastCmd(GroupStateBroadcastBean stateBroadcastBean) {
        super.receiveStateBroadcastCmd(stateBroadcastBean);
        // Only incoming state broadcasts refresh the timestamp that mHeartBeatCheckRunnable tests;
        // heartbeat responses do not.
        this.mHeartBeatLastTime = System.currentTimeMillis();
    }

    @Override
    public void sendEndCallCmd() {
        // The hang-up command is sent asynchronously, and the room is left right away without
        // waiting for the reply. The callback only logs a non-zero errno, a null response or an
        // exception.
        Map map = MapUtil.buildCallIdMap(mDialingResponseBean.call_id);
        GroupHangUpCmdMsgPackTaskWrapper wrapper = new GroupHangUpCmdMsgPackTaskWrapper<BaseCmdResponse>(
                map,
                new BaseCmdResponse(),
                new CallBackListener<BaseCmdResponse>() {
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
                    public void onError(IMException e) {
                        Logg.e(TAG, "sendEndCallCmd exception", e);
                    }
                });

        IM.getInstance().sendMarsTask(wrapper);

        //断开rtc
        String notice = ContextHolder.appContext().getString(R.string.chatui_voice_call_hangup);
        quitRoom(notice);
    }

    @Override
    public void receiveEndCallCmd(GroupCallBean callBean) {
        // A null bean falls back to the generic hang-up text; otherwise the notice carried in the
        // bean is shown.
        String notice = callBean == null ? ContextHolder.appContext().getString(R.string.chatui_voice_call_hangup) : callBean.notice;
        quitRoom(notice);
    }

    /**
     * Order matters here: the UI gets the HangUpEvent first, then the RTC room is left, then the
     * controller moves on to a new GroupIdleState.
     */
    private void quitRoom(String notice) {
        mController.postEvent(false, new HangUpEvent(notice));
        ChatUiSdk.getChatRtcDependency().quitRoom(null);
        mController.transitionTo(new GroupIdleState(mController));
    }

    @Override
    public void sendHeartBeatCmd() {
        Logg.i(TAG, "sendHeartBeatCmd...");
        // Without a Mars connection no command is sent. The attempt counts as a failure, and a
        // retry is scheduled 2 s later until MAX_HEARTBEAT_FAILED_COUNT is reached.
        if (!IM.getInstance().isMarsConnected()) {
            Logg.e(TAG, "sendHeartBeatCmd, but mars is not connected... ");
            mHeartBeatFailedCount++;
            if (mHeartBeatFailedCount >= MAX_HEARTBEAT_FAILED_COUNT) {
                mController.receiveEndCallCmd(
                        new GroupCallBean(null, null, ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt_net), null));
            } else {
                mMainHandler.postDelayed(mHeartBeatRunnable, 2000);
            }
            return;
        }
        Map map = MapUtil.buildCallIdMap(mDialingResponseBean.call_id);
        GroupHeartBeatCmdMsgPackTaskWrapper wrapper = new GroupHeartBeatCmdMsgPackTaskWrapper<BaseCmdResponse>(
                map,
                new BaseCmdResponse(),
                new CallBackListener<BaseCmdResponse>() {
                    @Override
                    public void onResponse(BaseCmdResponse response) {
                        // Only a non-null response with errno 0 counts as success and resets the
                        // counter; any other response adds one failure.
                        if (response != null && response.errno == 0) {
                            Logg.i(TAG, "sendHeartBeatSuccess...");
                            mHeartBeatFailedCount = 0;
                        } else {
                            Logg.e(TAG, "sendHeartBeatCmd error, errno = " + ((null != response ? response.errno : "")));
                            mHeartBeatFailedCount++;
                            if (mHeartBeatFailedCount >= MAX_HEARTBEAT_FAILED_COUNT) {
                                mController.receiveEndCallCmd(
                                        new GroupCallBean(null, null, ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt_net), null));
                            }
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.e(TAG, "sendHeartBeatCmd exception", e);
                        mHeartBeatFailedCount++;
                        if (mHeartBeatFailedCount >= MAX_HEARTBEAT_FAILED_COUNT) {
                            mController.receiveEndCallCmd(
                                    new GroupCallBean(null, null, ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt_net), null));
                        }
                    }
                });

        IM.getInstance().sendMarsTask(wrapper);
        // The next heartbeat is scheduled however this one ends, so a connected call sends one
        // every 2 s. Failures stop the call only through the counter.
        mMainHandler.postDelayed(mHeartBeatRunnable, 2000);

    }

    @Override
    public void finish() {
        Logg.i(TAG, "finish...");
        isFinish = true;
        // Drops every pending heartbeat and check tick posted to this handler.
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

    @Override
    public void logout() {
        ChatUiSdk.getChatRtcDependency().quitRoom(null);
        // Leaves the RTC room before the inherited logout handling runs.
        super.logout();
    }

    /**
     * Goes through the controller rather than calling sendHeartBeatCmd on this object directly.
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

    private Runnable mHeartBeatCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinish) {
                return;
            }

            long interval = System.currentTimeMillis() - mHeartBeatLastTime;
            if (interval >= MAX_HEARTBEAT_RECEIVE_INTERVAL) {
                Logg.e(TAG, "has too long time not receive heartbeat, interval = " + interval);
                String notice = ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt_net);
                quitRoom(notice);
            } else {
                mMainHandler.postDelayed(mHeartBeatCheckRunnable, 2000);
            }
        }
    };
}
