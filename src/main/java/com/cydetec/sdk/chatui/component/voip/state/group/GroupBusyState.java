/*
 * Group-call state used while the user is already in a call. A second incoming call gets a busy
 * reply, a new outgoing call only reopens the large group video call screen, and notice, invite
 * and state-broadcast signals go either to the server or to UI listeners as events. Outgoing
 * notice and invite commands are given this call's id from the dialing response, serialized with
 * Gson and sent as IM tasks. When built with a timer duration, it schedules a timeout on the main
 * looper that closes the dialing UI and returns to GroupIdleState; finish cancels that timeout. An
 * end-call command also returns to GroupIdleState.
 */
package com.cydetec.sdk.chatui.component.voip.state.group;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupCallBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupNoticeBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupStateBroadcastBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group.GroupInviteCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group.GroupNoticeCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.event.HangUpEvent;
import com.cydetec.sdk.chatui.component.voip.event.group.GroupCallInviteResponseEvent;
import com.cydetec.sdk.chatui.component.voip.event.group.GroupReceiveNoticeEvent;
import com.cydetec.sdk.chatui.component.voip.event.group.GroupStateBroadcastEvent;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

public class GroupBusyState extends GroupBaseState {

    private static final String TAG = "GroupBusyState";
    /**
     * Created only by the four-argument constructor and null otherwise, which finish checks.
     */
    protected Handler mMainHandler;
    protected GroupDialingResponseBean mDialingResponseBean;
    protected Runnable mTimeoutRunnable;
    /**
     * Delay in milliseconds before timeout runs; zero when no timer was set.
     */
    protected long mTimerDuration;
    protected GroupDialingRequestBean mGroupDialingRequestBean;

    /**
     * No handler is created and no timeout is scheduled on this path.
     */
    public GroupBusyState(IGroupCallStateController controller, GroupDialingResponseBean dialingResponseBean, GroupDialingRequestBean groupDialingRequestBean) {
        super(controller);
        mDialingResponseBean = dialingResponseBean;
        mGroupDialingRequestBean = groupDialingRequestBean;
    }

    public GroupBusyState(IGroupCallStateController controller, GroupDialingResponseBean dialingResponseBean, GroupDialingRequestBean groupDialingRequestBean, long timerDuration) {
        super(controller);
        mDialingResponseBean = dialingResponseBean;
        mGroupDialingRequestBean = groupDialingRequestBean;
        mTimerDuration = timerDuration;
        mMainHandler = new Handler(Looper.getMainLooper());
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                timeout();
            }
        };
        // The countdown starts here in the constructor.
        mMainHandler.postDelayed(mTimeoutRunnable, timerDuration);
    }

    @Override
    public void receiveEndCallCmd(GroupCallBean groupCallBean) {
        Logg.i(TAG, "receiveEndCallCmd:" + (groupCallBean == null ? null : groupCallBean.call_id));
        // Shows the notice text carried by the end-call bean, or the default hang-up string when
        // the bean is null.
        mController.postEvent(false, new HangUpEvent(groupCallBean == null ? ContextHolder.appContext().getString(R.string.chatui_voice_call_hangup) : groupCallBean.notice));
        mController.transitionTo(new GroupIdleState(mController));
    }

    /**
     * Starting another call while busy does not dial; it opens the group video call screen again.
     */
    @Override
    public void makeCallCmd(Context context, GroupDialingRequestBean groupDialingRequestBean) {
        //已经在电话了，
        ChatUiSdk.getChatRtcDependency().startLargeGroupVideoCallActivity(context);
    }

    @Override
    public void receiveCallCmd(Context context, GroupDialingRequestBean receiveCallBean) {
        // A second group call is refused with a busy reply carrying the incoming call's id.
        sendBusyCmd(receiveCallBean.call_id);
    }


    @Override
    public void receiveNoticeCmd(GroupNoticeBean groupNoticeBean) {
        Logg.i(TAG, "receiveNoticeCmd:" + JsonUtil.toJson(groupNoticeBean));
        // The notice goes to UI listeners first. It is then acknowledged by sending back its call
        // id, signal type, sequence and ack with this user's id, which is null when no user info
        // is available.
        mController.postEvent(false, new GroupReceiveNoticeEvent(groupNoticeBean));
        String myUcid = ChatUiSdk.getChatUiDependency().getMyInfo() != null ? ChatUiSdk.getChatUiDependency().getMyInfo().userId : null;
        mController.sendNoticeCmd(new GroupNoticeBean(groupNoticeBean.call_id, groupNoticeBean.signal_type, groupNoticeBean.signal_seq,
                groupNoticeBean.ack, myUcid));

    }

    @Override
    public void sendNoticeCmd(GroupNoticeBean groupNoticeBean) {
        // The call id is overwritten with this state's id, so the notice is always sent for the
        // current call.
        groupNoticeBean.call_id = getCallId();
        Map<String, String> sendMap = MapUtil.buildCallMap(new Gson().toJson(groupNoticeBean));
        GroupNoticeCmdMsgPackTaskWrapper task = new GroupNoticeCmdMsgPackTaskWrapper<>(sendMap, new BaseCmdResponse(),
                new CallBackListener<BaseCmdResponse>() {
                    @Override
                    public void onResponse(BaseCmdResponse response) {
                        Logg.i(TAG, "sendNoticeCmd onResponse, errno = " + response.errno + ";error = " + response.error);
                    }

                    @Override
                    public void onError(IMException errorInfo) {
                        Logg.i(TAG, "sendNoticeCmd onError = ", errorInfo);

                    }
                });
        IM.getInstance().sendMarsTask(task);
    }

    @Override
    public void sendInviteRequestCmd(GroupInviteRequestBean groupInviteRequestBean) {
        // As with notices, the invite is stamped with the current call's id before it is
        // serialized and sent.
        groupInviteRequestBean.call_id = getCallId();
        Map<String, String> sendMap = MapUtil.buildCallMap(new Gson().toJson(groupInviteRequestBean));
        GroupInviteCmdMsgPackTaskWrapper task = new GroupInviteCmdMsgPackTaskWrapper<>(sendMap, new BaseCmdResponse(),
                new CallBackListener<BaseCmdResponse>() {
                    @Override
                    public void onResponse(BaseCmdResponse response) {
                        Logg.i(TAG, "sendInviteRequestCmd onResponse, errno = " + response.errno + ";error = " + response.error);
                    }

                    @Override
                    public void onError(IMException errorInfo) {
                        Logg.i(TAG, "sendInviteRequestCmd onError = ", errorInfo);

                    }
                });
        IM.getInstance().sendMarsTask(task);
    }

    @Override
    public void receiveInviteResponseCmd(GroupInviteResponseBean groupInviteResponseBean) {
        Logg.i(TAG, "receiveInviteResponseCmd : " + JsonUtil.toJson(groupInviteResponseBean));
        mController.postEvent(false, new GroupCallInviteResponseEvent(groupInviteResponseBean));
    }

    @Override
    public void receiveStateBroadcastCmd(GroupStateBroadcastBean groupStateBroadcastBean) {
        mController.postEvent(false, new GroupStateBroadcastEvent(groupStateBroadcastBean));

    }

    @Override
    public String getCallId() {
        // Null when no dialing response was given.
        return mDialingResponseBean == null ? null : mDialingResponseBean.call_id;
    }

    @Override
    public void finish() {
        // The handler is null for the three-argument constructor, so there is no timeout to cancel
        // then.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mTimeoutRunnable);
        }
    }

    protected void timeout() {
        Logg.i(TAG, "timeout...");
        // The timeout closes the dialing UI with the timeout reason and leaves the call; being
        // protected, subclasses can override it.
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_timeout));
        mController.transitionTo(new GroupIdleState(mController));
    }

    @Override
    public GroupDialingRequestBean getGroupDialingRequestBean() {
        return mGroupDialingRequestBean;
    }

    @Override
    public boolean isBusyState() {
        // Reports a call in progress for this state and for any subclass that does not override
        // it.
        return true;
    }
}
