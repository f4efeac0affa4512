/*
 * Handles a notification click whose fields arrive as separate intent extras, not as one JSON
 * string. It copies every extra into a map, serializes the map with JsonTools, records the click,
 * and parses the result first as NewPushPayload and then as PushPayload. The first format that
 * fits is dispatched through PushUtil with the tag "oppo_v2", and the activity then finishes.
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

public class OppoPushTargetActivity extends FragmentActivity {

    private static final String TAG = "OppoPushTargetActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogImpl.i(TAG, "onCreate");
        Bundle bundle = null;
        // A failure reading the intent is logged and leaves bundle null, so the click is still
        // counted without content.
        try {
            Intent intent = getIntent();
            bundle = intent.getExtras();
        } catch (Throwable t) {
            LogImpl.e(TAG, "getIntent error", t);
        }
        if (bundle != null) {
            // 将所有extras转成json后按推送消息解析
            Map<String, Object> map = new HashMap<>();
            // Every extra is copied whatever its value type, so the JSON is built from the whole
            // bundle rather than from a single key.
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
            // An empty bundle records a content-less click and returns before any serialization or
            // parsing.
            if (map.isEmpty()) {
                StatisticsImpl.onPushHandleEventTriggerEvent("push_clicked", null, null, null, "oppo_v2");
                finish();
                return;
            }

            String payloadContent = JsonTools.toJson(map);
            // The statistic receives the serialized extras, so the recorded content reflects every
            // key the intent carried.
            StatisticsImpl.onPushHandleEventTriggerEvent("push_clicked", null, null, payloadContent, "oppo_v2");
            NewPushPayload pushPayload = JsonTools.fromJson(payloadContent, NewPushPayload.class);
            // The newer format wins only when t is non-empty; otherwise the same JSON is parsed
            // again as PushPayload.
            if (pushPayload != null && !TextUtils.isEmpty(pushPayload.t)) {
                PushUtil.dispatchPush(pushPayload, false, "oppo_v2");
                finish();
                return;
            }

            PushPayload payload = JsonTools.fromJson(payloadContent, PushPayload.class);
            if (payload != null) {
                PushUtil.dispatchPush(payload, false, "oppo_v2");
                finish();
                return;
            }
        }

        // Reached when there is no bundle, or when neither parse succeeds. In the second case a
        // second click record with null content follows the one made above.
        StatisticsImpl.onPushHandleEventTriggerEvent("push_clicked", null, null, null, "oppo_v2");
        finish();
    }
}
