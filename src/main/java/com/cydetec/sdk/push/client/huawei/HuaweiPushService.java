package com.cydetec.sdk.push.client.huawei;

import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.cydetec.sdk.push.bean.NewPushPayload;
import com.cydetec.sdk.push.bean.PushPayload;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.JsonTools;
import com.cydetec.sdk.push.util.PushUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 华为推送服务
 *
 */
public class HuaweiPushService extends HmsMessageService {

   private static final String TAG = "HuaweiPushService";

   public HuaweiPushService() {
   }

   /**
    * Called with a new token; the token is posted to the push client via EventBus.
    *
    * @param token token
    */
   @Override
    public void onNewToken(String token) {
        // Token is posted as an event, since this service holds no reference to the push client;
        // it is dropped if no client is registered.
        super.onNewToken(token);
        LogImpl.i(TAG, "receive token:" + token);
        EventBus.getDefault().post(new HuaweiRegisterEvent(token));
    }

    @Override
    public void onTokenError(Exception exception) {
        LogImpl.e(TAG, "onTokenError", exception);
    }

    /**
     * Parses the message data as a new payload first, then as a legacy payload, and dispatches it.
     * Invalid or empty data is reported to statistics.
     * @param message message
     */

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Every received message is counted as "push_receive" before parsing, so received and
        // invalid counts can be compared.
        super.onMessageReceived(message);
        String data = message.getData();
        StatisticsImpl.onPushHandleEventTriggerEvent("push_receive", null, null, data, "huawei_v3");
        LogImpl.i(TAG, "Message data payload: " + data);
        if (!TextUtils.isEmpty(data)) {
            // The new format is accepted only when its t field is non-empty; otherwise the same
            // data is parsed again as the legacy format.
            NewPushPayload newPushPayload = JsonTools.fromJson(data, NewPushPayload.class);
            if (newPushPayload != null && !TextUtils.isEmpty(newPushPayload.t)) {
                PushUtil.dispatchPush(newPushPayload, true, "huawei_v3");
                return;
            }
            PushPayload pushPayload = JsonTools.fromJson(data, PushPayload.class);
            // Any non-null legacy parse is dispatched, so the legacy format is the fallback for
            // every non-empty payload.
            if (pushPayload != null) {
                PushUtil.dispatchPush(pushPayload, true, "huawei_v3");
                return;
            }
        }
        // Reached for empty data or when neither format parses.
        StatisticsImpl.onPushHandleEventTriggerEvent("push_data_invalid", null, null, data, "huawei_v3");
    }

    /**
     * Callback method called when message is sent successfully.
     * @param msgId message id
     */
    @Override
    public void onMessageSent(String msgId) {
        LogImpl.i(TAG, "onMessageSent,msg: " + msgId);
    }

    /**
     * Callback method called when error occurred during message sending.
     * @param msgId message id
     * @param exception exception
     */
    @Override
    public void onSendError(String msgId, Exception exception) {
        LogImpl.e(TAG, "onSendError,msg:" + msgId, exception);
    }
}
