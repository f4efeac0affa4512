/*
 * Handles a click that arrives with a MiPushMessage serialized under "key_message". It records the
 * click, then dispatches the message content through PushUtil with the tag "mipush". The content
 * is tried first as NewPushPayload (accepted only with a non-empty t), then as PushPayload. Only
 * for the older format do the message's own title and description replace the payload's values.
 * Each path finishes the activity.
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
import com.xiaomi.mipush.sdk.MiPushMessage;

public class MiPushClickActivity extends FragmentActivity {

    private static final String TAG = "XiaomiPushClickActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogImpl.i(TAG, "onCreate");
        MiPushMessage msg = null;
        try {
            Intent intent = getIntent();
            // The cast sits inside the try, so a missing extra or one of another type leaves msg
            // null instead of throwing out of onCreate.
            msg = (MiPushMessage) intent.getSerializableExtra("key_message");
        } catch (Throwable t) {
            LogImpl.e(TAG, "getIntent error", t);
        }

        if (msg == null) {
            StatisticsImpl.onPushHandleEventTriggerEvent("push_clicked", null, null, null, "mipush");
            finish();
            return;
        }
        // Title and description come from the message itself, separate from the JSON content
        // parsed below.
        String title = msg.getTitle();
        String content = msg.getDescription();
        String payloadContent = msg.getContent();
        LogImpl.i(TAG, "payloadContent:" + payloadContent);
        StatisticsImpl.onPushHandleEventTriggerEvent("push_clicked", null, null, payloadContent, "mipush");
        NewPushPayload pushPayload = JsonTools.fromJson(payloadContent, NewPushPayload.class);
        // The newer format is dispatched as parsed; the message title and description are not
        // applied to it.
        if (pushPayload != null && !TextUtils.isEmpty(pushPayload.t)) {
            PushUtil.dispatchPush(pushPayload, false, "mipush");
            finish();
            return;
        }
        PushPayload payload = JsonTools.fromJson(payloadContent, PushPayload.class);
        if (payload != null) {
            // Overrides apply only when non-empty. For example, a blank description keeps the
            // content field that came in the JSON.
            if (!TextUtils.isEmpty(title)) {
                payload.title = title;
            }
            if (!TextUtils.isEmpty(content)) {
                payload.content = content;
            }
            PushUtil.dispatchPush(payload, false, "mipush");
            finish();
            return;
        }

        // Reached only when the content fits neither format; this records a second click, this
        // time with null content.
        StatisticsImpl.onPushHandleEventTriggerEvent("push_clicked", null, null, null, "mipush");
        finish();
    }
}
