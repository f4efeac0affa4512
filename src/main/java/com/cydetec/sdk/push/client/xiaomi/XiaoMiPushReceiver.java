/*
 * Receives callbacks from the Xiaomi push SDK and routes them into the push layer. Register
 * results are logged and reposted on the default EventBus, where XiaoMiPushClient picks them up.
 * Pass-through messages and notification clicks are reported to statistics and then parsed by
 * dispatchPush. dispatchPush tries the newer payload format before the older one and hands the
 * result to PushUtil.dispatchPush with the channel "mipush". Arrival and other command results are
 * only logged, and permission requests go to the host's IPushSdkDependency when one is set.
 */
package com.cydetec.sdk.push.client.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.push.PushManager;
import com.cydetec.sdk.push.bean.NewPushPayload;
import com.cydetec.sdk.push.bean.PushPayload;
import com.cydetec.sdk.push.itf.IPushSdkDependency;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.JsonTools;
import com.cydetec.sdk.push.util.PushUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.greenrobot.eventbus.EventBus;

public class XiaoMiPushReceiver extends PushMessageReceiver {
    private static final String TAG = "XiaoMiPushReceiver";

    @Override
    public void onReceiveRegisterResult(Context context,
                                        MiPushCommandMessage miPushCommandMessage) {
        LogImpl.i(TAG, "onReceiveRegisterResult,miPushCommandMessage=\n" + JsonTools.toPrettyJsonString
                (miPushCommandMessage));
        // Posting instead of calling the client directly means the receiver needs no reference to
        // a XiaoMiPushClient; if none is subscribed, no client receives the message.
        EventBus.getDefault().post(miPushCommandMessage);
    }

    @Override
    public void onReceivePassThroughMessage(Context context,
                                            MiPushMessage miPushMessage) {

        LogImpl.i(TAG, "onReceivePassThroughMessage,miPushMessage=\n" + JsonTools.toPrettyJsonString(miPushMessage));
        StatisticsImpl.onPushHandleEventTriggerEvent(
                "push_receive",
                null, null, JsonTools.toPrettyJsonString(miPushMessage),
                "mipush");
        // true marks a pass-through message, which reaches the app without a system notification.
        dispatchPush(miPushMessage, true);
    }

    @Override
    public void onNotificationMessageClicked(Context context,
                                             MiPushMessage miPushMessage) {
        LogImpl.i(TAG, "onNotificationMessageClicked,miPushMessage=\n" + JsonTools.toPrettyJsonString(miPushMessage));
        StatisticsImpl.onPushHandleEventTriggerEvent(
                "push_clicked",
                null, null, JsonTools.toPrettyJsonString(miPushMessage),
                "mipush");
        // false marks a click on a notification the system already displayed.
        dispatchPush(miPushMessage, false);
    }

    @Override
    public void onNotificationMessageArrived(Context context,
                                             MiPushMessage miPushMessage) {
        LogImpl.i(TAG, "onNotificationMessageArrived,miPushMessage=\n" + JsonTools.toPrettyJsonString(miPushMessage));
    }

    @Override
    public void onCommandResult(Context context,
                                MiPushCommandMessage miPushCommandMessage) {
        LogImpl.i(TAG, "onCommandResult,miPushCommandMessage=\n" + JsonTools.toPrettyJsonString(miPushCommandMessage));
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        IPushSdkDependency dependency = PushManager.getInstance().getPushSdkDependency();
        // With no dependency set on PushManager, the permission request is dropped.
        if (dependency == null) {
            return;
        }
        dependency.onRequirePermissions(context, permissions);
    }

    /**
     * The message's content field holds the JSON payload, while title and description come from
     * separate message fields.
     */
    private void dispatchPush(MiPushMessage miPushMessage, boolean passThrough) {
        if (miPushMessage == null) {
            return;
        }
        try {
            String title = miPushMessage.getTitle();
            String content = miPushMessage.getDescription();
            String payloadStr = miPushMessage.getContent();
            // The newer format is accepted only when its t field is non-empty. For example,
            // content that parses but has an empty t falls through to the older PushPayload parse.
            NewPushPayload newPushPayload = JsonTools.fromJson(payloadStr, NewPushPayload.class);
            if (newPushPayload != null && !TextUtils.isEmpty(newPushPayload.t)) {
                PushUtil.dispatchPush(newPushPayload, passThrough, "mipush");
                return;
            }
            PushPayload payload = JsonTools.fromJson(payloadStr, PushPayload.class);
            // A null parse result is reported as push_data_invalid together with the raw content,
            // and nothing is dispatched.
            if (payload == null) {
                StatisticsImpl.onPushHandleEventTriggerEvent("push_data_invalid",
                        null, "payload is null", JsonTools.toPrettyJsonString(payloadStr),
                        "mipush");
                return;
            }
            // A non-empty message title or description overrides the parsed payload's value; an
            // empty one keeps the payload's own value.
            if (!TextUtils.isEmpty(title)) {
                payload.title = title;
            }
            if (!TextUtils.isEmpty(content)) {
                payload.content = content;
            }
            PushUtil.dispatchPush(payload, passThrough, "mipush");
        } catch (Throwable e) {
            LogImpl.e(TAG, "dispatchPush:", e);
            StatisticsImpl.onPushHandleEventTriggerEvent("push_data_invalid",
                    null, e.getMessage(), JsonTools.toPrettyJsonString(miPushMessage),
                    "mipush");
        }
    }
}
