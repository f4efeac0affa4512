/*
 * Base for states that hold a pending or active call. While one is current, new incoming requests
 * get a busy reply, and a fresh dial request reopens the current call screen instead of placing a
 * call. The three-argument constructor starts a main-thread timer whose expiry closes the call
 * screen and returns to IdleState. finish cancels that timer, and the controller calls finish on
 * each state it leaves. Notices are acknowledged by echoing them back through the controller.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.NoticeBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.NoticeCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.event.ReceiveNoticeEvent;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallActivity;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

/**
 * 通话忙...
 */

public abstract class BusyState extends BaseState {

    private static final String TAG = "BusyState";

    /**
     * Created only by the three-argument constructor; with the two-argument one it stays null,
     * which finish checks for.
     */
    protected Handler mMainHandler;
    protected Runnable mTimeoutRunnable;

    protected long mTimerDuration;
    protected DialingResponseBean mDialingResponseBean;

    /**
     * Schedules no timeout, so such a state stays until a transition replaces it.
     */
    public BusyState(ICallStateController controller, DialingResponseBean dialingResponseBean) {
        super(controller);

        mDialingResponseBean = dialingResponseBean;
    }

    public BusyState(ICallStateController controller, DialingResponseBean dialingResponseBean, long timerDuration) {
        super(controller);

        mDialingResponseBean = dialingResponseBean;
        mTimerDuration = timerDuration;

        mMainHandler = new Handler(Looper.getMainLooper());
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                timeout();
            }
        };
        // The countdown, in milliseconds, starts when the object is built, not when it becomes
        // current; for example a 30000 value closes the call 30 s after construction unless finish
        // runs first.
        mMainHandler.postDelayed(mTimeoutRunnable, mTimerDuration);
    }

    @Override
    public boolean isBusyState() {
        return true;
    }

    /**
     * The type comes from the response bean if present, else from the request; "e2s" opens the
     * voice call screen, and anything else, null included, opens the video screen through the RTC
     * dependency.
     */
    @Override
    public void makeCallCmd(Context context,DialingRequestBean request, String tips) {
        String callingType=null;
        if(mDialingResponseBean!=null){
            callingType=mDialingResponseBean.calling_type;
        }else if(request!=null){
            callingType=request.calling_type;
        }

        if(TextUtils.equals(callingType,"e2s")){
            VoiceCallActivity.startLargeVoiceCallActivity(context, callingType);
        }else{
            ChatUiSdk.getChatRtcDependency().startLargeVideoCallActivity(context);
        }

    }

    /**
     * Replies busy to the new request's call id; the current call and its timer are left as they
     * are.
     */
    @Override
    public void receiveCallCmd(Context context,DialingRequestBean request) {
        sendBusyCmd(request.call_id);
    }

    @Override
    public void receiveNoticeCmd(NoticeBean noticeBean) {
        Logg.i(TAG, "receiveNoticeCmd:" + JsonUtil.toJson(noticeBean));
        mController.postEvent(false, new ReceiveNoticeEvent(noticeBean));
        // Acknowledges by sending back the received call id, signal type, sequence and ack; going
        // through the controller means the current state's sendNoticeCmd builds and sends it.
        mController.sendNoticeCmd(new NoticeBean(noticeBean.call_id, noticeBean.signal_type, noticeBean.signal_seq, noticeBean.ack));
    }

    @Override
    public void sendNoticeCmd(NoticeBean noticeBean) {
        // Overwrites the bean's call id with this state's, so the caller's value is ignored and
        // becomes null when there is no response bean.
        noticeBean.call_id = getCallId();
        Map map = MapUtil.buildCallMap(new Gson().toJson(noticeBean));
        NoticeCmdMsgPackTaskWrapper wrapper = new NoticeCmdMsgPackTaskWrapper<>(map, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {

            @Override
            public void onResponse(BaseCmdResponse response) {
                Logg.i(TAG, "sendNoticeCmd onResponse, errno = " + response.errno + ";error = " + response.error);
            }

            @Override
            public void onError(IMException e) {
                Logg.i(TAG, "sendNoticeCmd onError = ", e);
            }

        });
        // Sent asynchronously; success and error are both only logged, so a failed notice is
        // neither retried nor reported.
        IM.getInstance().sendMarsTask(wrapper);
    }

    @Override
    public String getCallId() {
        return mDialingResponseBean == null ? null : mDialingResponseBean.call_id;
    }

    protected void timeout() {
        Logg.i(TAG, "timeout...");
        // transitionTo below calls finish on this state, which removes the already-run timeout
        // runnable.
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_timeout));
        mController.transitionTo(new IdleState(mController));
    }

    @Override
    public void finish() {
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mTimeoutRunnable);
        }
    }
}
