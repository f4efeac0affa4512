/*
 * Receives Honor push data messages, records each one, and dispatches the JSON body through
 * PushUtil, trying the new format first and then the old. Data that is empty, or parses as neither
 * format, is recorded as push_data_invalid. Tokens are obtained by CydetecHonorPushClient, not
 * here.
 */
package com.cydetec.sdk.push.client.honor;

import android.text.TextUtils;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.cydetec.sdk.push.bean.NewPushPayload;
import com.cydetec.sdk.push.bean.PushPayload;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.JsonTools;
import com.cydetec.sdk.push.util.PushUtil;

public class CydetecHonorMsgService extends HonorMessageService {
    private static final String TAG = "CydetecHonorMsgService";

    @Override
    public void onMessageReceived(HonorPushDataMsg message) {
        String msgData = message.getData();
        // The receive event is recorded before any check, so empty data is counted too.
        StatisticsImpl.onPushHandleEventTriggerEvent("push_receive", null, null, msgData, "honor");
        LogImpl.i(TAG, "Message data payload: " + msgData);

        if (!TextUtils.isEmpty(msgData)) {
            // 新版
            NewPushPayload newPushPayload = JsonTools.fromJson(msgData, NewPushPayload.class);
            // The new format requires a non-empty t. Otherwise the same string is parsed again as
            // the old format.
            if (newPushPayload != null && !TextUtils.isEmpty(newPushPayload.t)) {
                PushUtil.dispatchPush(newPushPayload, true, "honor");
                return;
            }

            // 旧版
            PushPayload payload = JsonTools.fromJson(msgData, PushPayload.class);
            if (payload != null) {
                PushUtil.dispatchPush(payload, true, "honor");
                return;
            }
        }
        // Reached when the data is empty or when both parses return null.
        StatisticsImpl.onPushHandleEventTriggerEvent("push_data_invalid", null, null, msgData, "honor");
    }

    @Override
    public void onNewToken(String token) {
    }
}
