/*
 * Receives a notification click as an Activity launch and closes at once without showing anything.
 * It parses two JSON extras into NewPushBean and PushBean. For each one that parses, it posts a
 * NotificationClickedEvent on the default EventBus, passing the channel extra through unchanged.
 */
package com.cydetec.sdk.push.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.PushBean;
import com.cydetec.sdk.push.event.NotificationClickedEvent;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.util.JsonTools;

import org.greenrobot.eventbus.EventBus;

public class CydetecPushClickActivity extends FragmentActivity {

    /**
     * Keys the launching intent must use; both data extras carry JSON text, and the channel extra
     * is a plain string.
     */
    public static final String EXTRA_NEW_PUSH_DATA = "extra_new_push_data";
    public static final String EXTRA_PUSH_CHANNEL = "extra_push_channel";
    public static final String EXTRA_PUSH_DATA = "extra_push_data";
    private static final String TAG = "CydetecPushClickActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogImpl.d(TAG, "onCreate");
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String newJsonData = intent.getStringExtra(EXTRA_NEW_PUSH_DATA);
        NewPushBean newPushBean = JsonTools.fromJson(newJsonData, NewPushBean.class);
        String jsonData = intent.getStringExtra(EXTRA_PUSH_DATA);
        PushBean pushBean = JsonTools.fromJson(jsonData, PushBean.class);
        String from = intent.getStringExtra(EXTRA_PUSH_CHANNEL);
        // With neither payload parsed there is nothing to post, so the activity just closes.
        if (newPushBean == null && pushBean == null) {
            finish();
            return;
        }
        // When both extras parse, two separate events are posted, the new-format one first.
        if (newPushBean != null) {
            EventBus.getDefault().post(new NotificationClickedEvent(newPushBean, from));
        }
        if (pushBean != null) {
            EventBus.getDefault().post(new NotificationClickedEvent(pushBean, from));
        }
        LogImpl.d(TAG, "notification onClicked");
        finish();
    }
}
