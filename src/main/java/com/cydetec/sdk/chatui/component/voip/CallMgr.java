/*
 * Routes call signalling for one-to-one and group calls through one process-wide instance. init
 * builds a phone-state watcher (only when READ_PHONE_STATE is granted), a one-to-one controller
 * and a group controller. It then builds a table from push command id to handler and registers a
 * push listener that looks up each incoming MarsPushData by cmdId and runs its handler. Actions
 * from the UI are forwarded to the controller that matches the call kind, while the busy check and
 * the VR prompt setting use both controllers. init must run before most methods, and release
 * undoes init's registrations.
 */
package com.cydetec.sdk.chatui.component.voip;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.homelink.ljpermission.LjPermissionUtil;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.NoticeBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupNoticeBean;
import com.cydetec.sdk.chatui.component.voip.cmd.CmdConstant;
import com.cydetec.sdk.chatui.component.voip.cmd.response.AcceptCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.BusyCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.DialingAckCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.DialingRequestCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.DialingResponseCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.DialingTerminateCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.HangUpCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.HeartBeatCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.HeartBeatExceptionCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.ICmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.NoticeCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.QueryResponseCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.RejectCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.SponsorExtablishCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.UiResponseCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupAcceptCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupDialingAckCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupDialingRequestCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupDialingResponseCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupDialingTerminateCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupHangUpCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupInviteResponseCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupNoticeCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupQueryResponseCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupSponsorExtablishCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupStateBroadcastCmd;
import com.cydetec.sdk.chatui.component.voip.event.PhoneStateEvent;
import com.cydetec.sdk.chatui.component.voip.state.CallStateController;
import com.cydetec.sdk.chatui.component.voip.state.TelPhoneStateManager;
import com.cydetec.sdk.chatui.component.voip.state.group.GroupCallStateController;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.mars.MarsPushData;
import com.cydetec.sdk.mars.MarsPushDataListener;

import java.util.HashMap;
import java.util.Map;

public class CallMgr implements ICallManager {
    private static final String TAG = "CallMgr";

    /**
     * volatile, so the double-checked lock in getInstance cannot let another thread see a
     * half-built instance.
     */
    private static volatile CallMgr mInstance;

    /**
     * Context from the latest init. Controller calls that take a context get this one, and init
     * passes the previous one to the old controllers' release before replacing it.
     */
    private Context mContext;

    private TelPhoneStateManager mTelPhoneStateManager; // 电话状态监听
    private CallStateController mCallStateController; // 点对点通话状态处理器
    private Map<Integer, ICmd> mConcreteCmds; // 命令处理器

    private GroupCallStateController mGroupCallStateController; // 多人通话状态处理器

    /**
     * Kept so that release, or the next init, can unregister the same listener object.
     */
    private MarsPushDataListener mMarsPushDataListener;

    private CallMgr() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static CallMgr getInstance() {
        if (mInstance == null) {
            synchronized (CallMgr.class) {
                if (mInstance == null) {
                    mInstance = new CallMgr();
                }
            }
        }
        return mInstance;
    }

    @Override
    public int init(Context context) {
        if (mTelPhoneStateManager != null) {
            mTelPhoneStateManager.destory();
            mTelPhoneStateManager = null;
        }
        if (mCallStateController != null) {
            mCallStateController.release(mContext);
        }
        if (mGroupCallStateController != null) {
            mGroupCallStateController.release(mContext);
        }
        mContext = context;
        // Without the permission mTelPhoneStateManager stays null (on a re-init it was cleared
        // above), and both controllers are then built with null.
        if (LjPermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            mTelPhoneStateManager = new TelPhoneStateManager(context, new TelPhoneStateManager.PhoneStateCallBack() {
                @Override
                public void onIdle() {
                    Logg.i(TAG, "phone idle");
                }

                @Override
                public void onRing() {
                    Logg.i(TAG, "phone onRing");
                    // Ringing and off-hook from the system phone are posted as PhoneStateEvent,
                    // while idle is only logged.
                    ChatUiSdk.getChatRtcDependency().postEvent(false, new PhoneStateEvent("ring"));
                }

                @Override
                public void onOffhook() {
                    Logg.i(TAG, "phone onOffhook");
                    ChatUiSdk.getChatRtcDependency().postEvent(false, new PhoneStateEvent("offhook"));
                }
            });
            mTelPhoneStateManager.start();
        } else {
            Logg.e(TAG, "has no read phone state permission...");
        }
        // The controllers must exist before initCmdHandleMap runs, because each handler is built
        // around the controller instance present at that moment. Building the map first would tie
        // the handlers to null or to the released controllers.
        mCallStateController = new CallStateController(mTelPhoneStateManager);
        mCallStateController.init(context);

        mGroupCallStateController = new GroupCallStateController(mTelPhoneStateManager);
        mGroupCallStateController.init(context);
        initCmdHandleMap();

        // Removes the listener from an earlier init so that a push is not dispatched twice. On the
        // first call the field is still null.
        IM.getInstance().unregisterMarsPushDataListener(mMarsPushDataListener); // an earlier init's (IM opened again)
        mMarsPushDataListener = new MarsPushDataListener() {
            @Override
            public void onMarsPushDataArrived(MarsPushData marsPushData) {
                // mConcreteCmds and mContext are read when a push arrives, not when the listener
                // is made, so they follow the latest init. A cmdId with no handler is logged with
                // an empty name and dropped.
                ICmd cmd = mConcreteCmds.get(marsPushData.cmdId);
                Logg.i(TAG, "onMarsPushDataArrived, cmd = " + marsPushData.cmdId + ";cmdName = " + (cmd == null ? "" : cmd.getClass().getSimpleName()));
                if (cmd != null) {
                    cmd.action(mContext, marsPushData);
                }
            }
        };
        IM.getInstance().registerMarsPushDataListener(mMarsPushDataListener);

        return 0;
    }

    // 推送命令号 -> 命令处理器
    private void initCmdHandleMap() {
        // A fresh map is made each time, so handlers from a previous init are discarded. Fourteen
        // ids go to the one-to-one controller and eleven to the group controller. If two constants
        // had the same value, the later put would replace the earlier handler.
        mConcreteCmds = new HashMap<>();
        mConcreteCmds.put(CmdConstant.CMD_ID_DIALIGN_REQUEST, new DialingRequestCmd(mCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_DIALING_RESPONSE, new DialingResponseCmd(mCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_DIALING_ACK, new DialingAckCmd(mCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_DIALING_TERMINATE, new DialingTerminateCmd(mCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_ACCEPT, new AcceptCmd(mCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_REJECT, new RejectCmd(mCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_SPONSOR_EXTABLISH, new SponsorExtablishCmd(mCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_HANGUP, new HangUpCmd(mCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_BUSY, new BusyCmd(mCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_HEARTBEAT_EXCEPTION, new HeartBeatExceptionCmd(mCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_QUERY_RESPONSE, new QueryResponseCmd(mCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_UI_RESPONSE, new UiResponseCmd(mCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_HEARTBEAT, new HeartBeatCmd(mCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_NOTICE, new NoticeCmd(mCallStateController));

        mConcreteCmds.put(CmdConstant.CMD_ID_GROUP_DIALIGN_REQUEST, new GroupDialingRequestCmd(mGroupCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_GROUP_DIALING_RESPONSE, new GroupDialingResponseCmd(mGroupCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_GROUP_DIALING_ACK, new GroupDialingAckCmd(mGroupCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_GROUP_DIALING_TERMINATE, new GroupDialingTerminateCmd(mGroupCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_GROUP_ACCEPT, new GroupAcceptCmd(mGroupCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_GROUP_SPONSOR_EXTABLISH, new GroupSponsorExtablishCmd(mGroupCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_GROUP_HANGUP, new GroupHangUpCmd(mGroupCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_GROUP_QUERY_RESPONSE, new GroupQueryResponseCmd(mGroupCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_GROUP_NOTICE, new GroupNoticeCmd(mGroupCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_GROUP_STATE_BROADCAST, new GroupStateBroadcastCmd(mGroupCallStateController));
        mConcreteCmds.put(CmdConstant.CMD_ID_GROUP_INVITE_RESPONSE, new GroupInviteResponseCmd(mGroupCallStateController));
    }

    @Override
    public void release() {
        if (mTelPhoneStateManager != null) {
            mTelPhoneStateManager.destory();
            mTelPhoneStateManager = null;
        }
        mCallStateController.release(mContext);
        mGroupCallStateController.release(mContext);

        IM.getInstance().unregisterMarsPushDataListener(mMarsPushDataListener);
    }

    @Override
    public void makeCall(DialingRequestBean request, String from) {
        mCallStateController.makeCallCmd(mContext, request, from);
    }

    public void makeGroupCall(GroupDialingRequestBean request) {
        mGroupCallStateController.makeCallCmd(mContext, request);
    }

    @Override
    public void sendGroupCallCmd(GroupDialingRequestBean request) {
        mGroupCallStateController.sendCallCmd(mContext, request);
    }

    /**
     * The context argument is not used; the controller gets the one saved by init.
     */
    public void startCallUI(Context context, GroupDialingRequestBean request) {
        mGroupCallStateController.startCallUI(mContext, request);
    }

    @Override
    public void sendInviteRequestCmd(GroupInviteRequestBean request) {
        mGroupCallStateController.sendInviteRequestCmd(request);
    }


    @Override
    public void receiveCallFromPush(String pushText, String sponsorPhone, String sponsorName, String type) {
        // Only the type decides the route. The group controller handles "group_video_call", and
        // every other value goes to the one-to-one controller.
        if (isGroupVideoCall(type)) {
            mGroupCallStateController.receiveCallFromPush(mContext, pushText, sponsorPhone, sponsorName, type);
        } else {
            mCallStateController.receiveCallFromPush(mContext, pushText, sponsorPhone, sponsorName, type);
        }
    }

    /**
     * TextUtils.equals is null-safe, so null or any value other than exactly "group_video_call"
     * returns false and is treated as one-to-one.
     */
    private boolean isGroupVideoCall(String type) {
        return TextUtils.equals(type, "group_video_call");
    }

    @Override
    public void cancelCall() {
        // This null check means the call does nothing before init. rejectCall, endCall,
        // enableSpeaker and enableMic have no such check and need init first.
        if (mCallStateController != null) {
            mCallStateController.sendCancelCallCmd();
        }
    }

    public void cancelGroupCall() {
        if (mGroupCallStateController != null) {
            mGroupCallStateController.sendCancelCallCmd();
        }
    }

    @Override
    public void acceptCall(String type) {
        // Uses the same routing as receiveCallFromPush, and the type string is forwarded to the
        // chosen controller.
        if (isGroupVideoCall(type)) {
            mGroupCallStateController.sendAcceptCallCmd(type);
        } else {
            mCallStateController.sendAcceptCallCmd(type);
        }
    }

    @Override
    public void rejectCall() {
        mCallStateController.sendRejectCallCmd();
    }

    public void rejectGroupCall() {
        if (mGroupCallStateController != null) {
            mGroupCallStateController.sendRejectCallCmd();
        }
    }

    @Override
    public void endCall() {
        mCallStateController.sendEndCallCmd();
    }

    public void endGroupCall() {
        if (mGroupCallStateController != null) {
            mGroupCallStateController.sendEndCallCmd();
        }
    }

    @Override
    public void enableSpeaker(boolean enable) {
        mCallStateController.enableSpeaker(enable);
    }

    public void enableSpeakerGroupCall(boolean enable) {
        if (mGroupCallStateController != null) {
            mGroupCallStateController.enableSpeaker(enable);
        }
    }

    public boolean isSpeakerMode() {
        // Asks the RTC dependency directly, so the answer is the same for one-to-one and group
        // calls.
        return ChatUiSdk.getChatRtcDependency().isSpeakerMode();
    }

    @Override
    public void enableMic(boolean enable) {
        mCallStateController.enableMic(enable);
    }

    public void enableMicGroupCall(boolean enable) {
        if (mGroupCallStateController != null) {
            mGroupCallStateController.enableMic(enable);
        }
    }

    @Override
    public void getMicState(IChatRtcDependency.LJRtcErrorCallback callback) {
        ChatUiSdk.getChatRtcDependency().getMicState(callback);
    }

    public void uploadUiClick(Context context, String ev_pname, String ev_eid, String ev_sender_id, String ev_receiver_id, boolean isGroupCall) {
        // Always goes through the one-to-one controller, even for group calls. isGroupCall is
        // passed along for that controller to use.
        mCallStateController.uploadUiClick(context, ev_pname, ev_eid, ev_sender_id, ev_receiver_id, isGroupCall);
    }

    @Override
    public boolean isBusyState() {
        // True if either kind of call is busy. Both controllers must exist, so init must have run.
        return mCallStateController.isBusyState() || mGroupCallStateController.isBusyState();
    }

    @Override
    public void setVrScreenPrompt(boolean vr) {
        // Both controllers get the same flag, so the setting applies to whichever kind of call
        // comes next.
        mCallStateController.setVrScreenPrompt(vr);
        mGroupCallStateController.setVrScreenPrompt(vr);
    }

    public void logout() {
        // Each controller is told only if it has been created, so before init nothing happens.
        if (mCallStateController != null) {
            mCallStateController.logout();
        }
        if (mGroupCallStateController != null) {
            mGroupCallStateController.logout();
        }
    }

    public void sendNoticeCmd(NoticeBean bean) {
        if (mCallStateController != null) {
            mCallStateController.sendNoticeCmd(bean);
        }
    }

    public void sendGroupNoticeCmd(GroupNoticeBean bean) {
        if (mGroupCallStateController != null) {
            mGroupCallStateController.sendNoticeCmd(bean);
        }
    }

    public GroupDialingRequestBean getGroupDialingRequestBean() {
        // Returns null before init.
        if (mGroupCallStateController != null) {
            return mGroupCallStateController.getGroupDialingRequestBean();
        }
        return null;
    }

    public boolean isGroupIdleState() {
        // Only the group controller is consulted, and the one-to-one controller's state is
        // ignored. Before init this returns true.
        if (mGroupCallStateController != null) {
            return !mGroupCallStateController.isBusyState();
        }
        return true;
    }
}
