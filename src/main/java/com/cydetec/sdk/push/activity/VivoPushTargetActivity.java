/*
 * Handles a notification click whose payload fields arrive as individual intent extras. It copies
 * them all into a map, serializes that map to JSON, logs it and records a push_clicked statistic.
 * It then dispatches through PushUtil with the tag "vivo_v2", trying NewPushPayload first and
 * PushPayload second. Unlike the other click handlers here, a payload that fits neither format
 * ends the activity without a second content-less statistic.
 */
package com.cydetec.sdk.push.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.push.bean.NewPushPayload;
import com.cydetec.sdk.push.bean.PushPayload;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.JsonTools;
import com.cydetec.sdk.push.util.PushUtil;

import java.util.HashMap;
import java.util.Map;

public class VivoPushTargetActivity extends FragmentActivity {

    private static final String TAG = "VivoPushTargetActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogImpl.i(TAG, "onCreate");
        Bundle bundle = null;
        // Reading extras is guarded, so any failure is logged and bundle stays null.
        try {
            Intent intent = getIntent();
            bundle = intent.getExtras();
        } catch (Throwable t) {
            LogImpl.e(TAG, "getIntent error", t);
        }
        if (bundle != null) {
            // 将所有extras转成json后按推送消息解析
            Map<String, Object> map = new HashMap<>();
            // Copying every key means the JSON mirrors the full bundle, and the payload classes
            // pick out the fields they declare.
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
            // No keys at all means there is nothing to serialize, so the click is counted without
            // content and the activity closes.
            if (map.isEmpty()) {
                StatisticsImpl.onPushHandleEventTriggerEvent("push_clicked", null, null, null, "vivo_v2");
                finish();
                return;
            }

            String payloadContent = JsonTools.toJson(map);
            LogImpl.i(TAG, "payloadContent:" + payloadContent);
            // Counted before parsing with the serialized extras, so a click is recorded even if
            // dispatch never happens.
            StatisticsImpl.onPushHandleEventTriggerEvent("push_clicked", null, null, payloadContent, "vivo_v2");
            NewPushPayload pushPayload = JsonTools.fromJson(payloadContent, NewPushPayload.class);
            // A parse that leaves t empty is not taken as the newer format; the same text is
            // retried as PushPayload.
            if (pushPayload != null && !TextUtils.isEmpty(pushPayload.t)) {
                PushUtil.dispatchPush(pushPayload, false, "vivo_v2");
                finish();
                return;
            }

            PushPayload payload = JsonTools.fromJson(payloadContent, PushPayload.class);
            if (payload != null) {
                PushUtil.dispatchPush(payload, false, "vivo_v2");
                finish();
                return;
            }
            // When neither format parses, the activity closes here. The click was already recorded
            // with its content above, so no second record is made.
            finish();
            return;
        }

        // Reached when there are no extras. A click is still recorded,
        // with null content.
        StatisticsImpl.onPushHandleEventTriggerEvent("push_clicked", null, null, null, "vivo_v2");
        finish();
    }
}
