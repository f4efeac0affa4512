/*
 * Receives callbacks from the GeTui SDK. Pass-through payloads are decoded and dispatched through
 * PushUtil. A non-empty client id is forwarded to GeTuiPushClient over EventBus, and the online
 * state is stored in the SDK's own PushManager. A missing message, missing payload or empty id is
 * only recorded as a statistics event.
 */
package com.cydetec.sdk.push.client.getui;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.cydetec.sdk.push.PushManager;
import com.cydetec.sdk.push.bean.NewPushPayload;
import com.cydetec.sdk.push.bean.PushPayload;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.JsonTools;
import com.cydetec.sdk.push.util.PushUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 个推服务实现类
 */

public class GeTuiPushIntentService extends GTIntentService {
    private static final String TAG = "GeTuiPushIntentService";

    /**
     * 推送服务被拉起的时候回调
     *
     * @param pid     服务的进程id
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogImpl.i(TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * 收到透传消息时回调
     *
     * @param message 透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        // A null message and a null payload both record a push_receive event with no data, so the
        // arrival is counted even though nothing is dispatched.
        if (message == null) {
            StatisticsImpl.onPushHandleEventTriggerEvent("push_receive", null, null, null, "getui");
            return;
        }
        byte[] payload = message.getPayload();

        if (payload == null) {
            StatisticsImpl.onPushHandleEventTriggerEvent("push_receive", null, null, null, "getui");
        } else {
            dispatchPush(payload);
        }
    }

    /**
     * 个推 SDK 初始化成功，返回 cid
     *
     * @param clientid 个推SDK初始化获取的 cid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogImpl.i(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // An empty id only records a get_token event. GeTuiPushClient gets no event, so mCallBack
        // hears nothing in this case.
        if (TextUtils.isEmpty(clientid)) {
            StatisticsImpl.onPushInitEventTriggerEvent("get_token", null, null, null, "getui");
        } else {
            EventBus.getDefault().post(new GeTuiRegisterEvent(clientid));
        }
    }

    /**
     * 收到是否在线状态
     *
     * @param online cid是否在线
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        // This PushManager is the SDK's own class, not the GeTui one.
        PushManager.getInstance().setGetuiOnline(online);
        LogImpl.i(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    /**
     * 收到命令执行结果
     *
     * @param cmdMessage 命令结果
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogImpl.i(TAG, "onReceiveCommandResult ->\n " + JsonTools.toPrettyJsonString(cmdMessage));
    }

    /**
     * 消息被到达的时候回调
     *
     * @param msg 通知内容
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    /**
     * 消息被点击时回调
     *
     * @param msg 通知内容
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

    private void dispatchPush(byte[] payload) {
        // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
        String jsonStr = new String(payload);
        //推送回调
        StatisticsImpl.onPushHandleEventTriggerEvent("push_receive", null, null, jsonStr, "getui");

        LogImpl.i(TAG, "dispatchPush ->\n " + jsonStr);

        // The new format is tried first and is accepted only if parsing succeeds and field t is
        // non-empty. Otherwise the same text is parsed as the old format. If that also gives null,
        // the message stops after the statistics event and log.
        NewPushPayload payloadBean = JsonTools.fromJson(jsonStr, NewPushPayload.class);
        if (payloadBean != null && !TextUtils.isEmpty(payloadBean.t)) {
            //新版推送
            PushUtil.dispatchPush(payloadBean, true, "getui");
        } else {
            //旧版推送
            PushPayload pushPayload = JsonTools.fromJson(jsonStr, PushPayload.class);
            if (pushPayload != null) {
                PushUtil.dispatchPush(pushPayload, true, "getui");
            }
        }
    }
}
