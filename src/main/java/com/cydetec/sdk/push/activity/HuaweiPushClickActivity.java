/*
 * Handles a notification click carrying a JSON string under the "data" extra, tagged "huawei_v3"
 * for both statistics and dispatch. After recording the click with the raw text, it dispatches the
 * payload as NewPushPayload when that parse yields a non-empty t. Otherwise it falls back to
 * PushUtil.dispatchPush with PushPayload. Every path ends in finish, so the activity never stays
 * visible.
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

public class HuaweiPushClickActivity extends FragmentActivity {

    private static final String TAG = "HuaweiPushClickActivity";
    private static final String PARAM_KEY_DATA = "data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogImpl.i(TAG, "onCreate");
        Bundle extras = null;
        // Any Throwable while reading the intent is logged and leaves extras null, which leads to
        // the content-less click record below.
        try {
            Intent intent = getIntent();
            extras = intent.getExtras();
        } catch (Throwable t) {
            LogImpl.e(TAG, "getIntent error", t);
        }
        if (extras != null) {
            String payloadContent = extras.getString(PARAM_KEY_DATA);
            // Recorded before parsing, so the statistic holds whatever text arrived, even if it
            // cannot be dispatched.
            StatisticsImpl.onPushHandleEventTriggerEvent("push_clicked", null, null, payloadContent, "huawei_v3");
            LogImpl.i(TAG, "data=" + payloadContent);
            NewPushPayload pushPayload = JsonTools.fromJson(payloadContent, NewPushPayload.class);
            // A missing or empty t means the text is not treated as the newer format; the older
            // PushPayload parse is tried next.
            if (pushPayload != null && !TextUtils.isEmpty(pushPayload.t)) {
                PushUtil.dispatchPush(pushPayload, false, "huawei_v3");
                finish();
                return;
            }
            PushPayload normalPayload = JsonTools.fromJson(payloadContent, PushPayload.class);
            if (normalPayload != null) {
                PushUtil.dispatchPush(normalPayload, false, "huawei_v3");
                finish();
                return;
            }
        }
        // Runs both when there were no extras and when neither parse succeeded. In the latter case
        // the click is counted twice, first with the content and then without it.
        StatisticsImpl.onPushHandleEventTriggerEvent("push_clicked", null, null, null, "huawei_v3");
        finish();
    }
}
