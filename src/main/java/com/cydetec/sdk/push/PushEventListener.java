/*
 * Turns push messages delivered over EventBus into Android system notifications, and routes
 * notification clicks back to the host app through IPushSdkDependency. An arrival event carries
 * either a PushBean or a NewPushBean, and each is de-duplicated by rpcid against an in-memory
 * list. A NewPushBean with no action URL and the new-payload flag set may first fetch its payload
 * over the network, then is either shown or handed to the app as a pass-through push. Every posted
 * notification uses one fixed id plus an app-supplied tag, opens CydetecPushClickActivity with the
 * bean as JSON, and reports channel and volume state to statistics. Click events follow the same
 * fetch-then-dispatch path and cancel the notification by the same tag.
 */
package com.cydetec.sdk.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.cydetec.sdk.push.activity.CydetecPushClickActivity;
import com.cydetec.sdk.push.bean.BaseResponse;
import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.NoticeChannel;
import com.cydetec.sdk.push.bean.PushBean;
import com.cydetec.sdk.push.bean.PushPayloadResponse;
import com.cydetec.sdk.push.event.NotificationArrivedEvent;
import com.cydetec.sdk.push.event.NotificationClickedEvent;
import com.cydetec.sdk.push.itf.IPushSdkDependency;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.net.PushNetManager;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.push.util.JsonTools;
import com.cydetec.sdk.push.util.PushUtil;
import com.cydetec.sdk.push.util.RomUtil;
import com.cydetec.sdk.push.util.SpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PushEventListener {
    private static final String TAG = "PushEventListener";

    /**
     * Shared id for every notification this class posts and cancels; notifications differ only by
     * tag, so two pushes with the same tag, or both with an empty one, replace each other.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * Fallback channel id, used when a push has no channel JSON or one with an empty id; it goes
     * with the default name and description below.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "100";

    private static final String NOTIFICATION_CHANNEL_NAME = "通用通知";
    private static final String NOTIFICATION_CHANNEL_DESC = "通用消息提醒";

    private static final String NOTIFICATION_CHANNEL_SOUND = "im_internal";

    private final Context mContext;
    private final IPushSdkDependency mPushSdkDependency;

    private final NotificationManager mNotificationManager;

    /**
     * Read only for the notification stream's current and maximum volume, which are sent with each
     * push_show statistic.
     */
    private final AudioManager mAudioManager;

    /**
     * Rpcids of accepted pushes, shared by both bean types, so an rpcid seen as a PushBean is
     * still dropped when it returns as a NewPushBean. Only clear() removes entries; a null rpcid
     * is stored like any other, so a second push with a null rpcid also counts as a repeat.
     */
    private final List<String> mPushRecords;

    /**
     * On EMUI or OPPO ROMs running Android O or later, asks the app for that vendor's predefined
     * channels and creates each through the five-argument overload, with sound and vibration on.
     * On other ROMs the list stays null and nothing is created here; channels are then made on
     * demand in showNotification.
     */
    public PushEventListener(Context context, IPushSdkDependency pushSdkDependency) {
        EventBus.getDefault().register(this);
        mContext = context;
        mPushSdkDependency = pushSdkDependency;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mPushRecords = new ArrayList<>();
        List<NoticeChannel> systemNoticeChannels = null;
        if (RomUtil.isEmui()) {
            systemNoticeChannels = pushSdkDependency.buildSystemNoticeChannel("huawei_v3");
        } else if (RomUtil.isOppo()) {
            systemNoticeChannels = pushSdkDependency.buildSystemNoticeChannel("oppo_v2");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && CollectionUtil.isNotEmpty(systemNoticeChannels)) {
            for (NoticeChannel noticeChannel : systemNoticeChannels) {
                createNotificationChannel(noticeChannel.id, noticeChannel.name, noticeChannel.desc,
                        PushUtil.buildSoundUri(mContext, noticeChannel.soundResId), true);
            }
        }
    }

    /**
     * Arrival statistics are sent before the repeat check, so duplicates are counted too. A repeat
     * is reported as push_data_consumed and dropped; otherwise the rpcid is recorded and a
     * notification is posted. Unlike a NewPushBean, a PushBean is never handed to the app as a
     * pass-through push.
     */
    private void onPushBeanArrived(PushBean pushBean, String pushChannel, String uniqueId) {
        StatisticsImpl.onPushArrivedStatistics(pushBean.rpcid, pushChannel, uniqueId);
        LogImpl.i(TAG, "onPushBeanArrived,pushBean=\n" + JsonTools.toPrettyJsonString(pushBean));
        if (mPushRecords.contains(pushBean.rpcid)) {
            LogImpl.i(TAG, "onPushBeanArrived repeat and abandon!");
            StatisticsImpl.onPushRepeatFilter(TAG, "onPushBeanArrived", JsonTools.toJson(pushBean));
            StatisticsImpl.onPushHandleEventTriggerEvent("push_data_consumed", null, null, JsonTools.toPrettyJsonString(pushBean), pushChannel);
            return;
        }
        mPushRecords.add(pushBean.rpcid);
        handleNotificationPush(pushBean, pushChannel);
        StatisticsImpl.onPushDispatch(TAG, "onPushBeanArrived", JsonTools.toJson(pushBean));
    }

    /**
     * Uses the same de-duplication as onPushBeanArrived. If actionUrl is empty and isNewPayload is
     * set, the payload is fetched on an IO thread and handled on the main thread; otherwise the
     * bean goes straight to handleNewPushBeanArrived. The rpcid is recorded before the fetch
     * starts, so a duplicate arriving while the request is in flight is already dropped.
     */
    private void onNewPushBeanArrived(NewPushBean pushBean, String pushChannel, String uniqueId) {
        StatisticsImpl.onPushArrivedStatistics(pushBean.rpcid, pushChannel, uniqueId);
        LogImpl.i(TAG, "onNewPushBeanArrived,newPushBean=\n" + JsonTools.toPrettyJsonString(pushBean));
        if (mPushRecords.contains(pushBean.rpcid)) {
            LogImpl.i(TAG, "onNewPushBeanArrived repeat and abandon!");
            StatisticsImpl.onPushRepeatFilter(TAG, "onNewPushBeanArrived", JsonTools.toJson(pushBean));
            StatisticsImpl.onPushHandleEventTriggerEvent("push_data_consumed", null, null, JsonTools.toPrettyJsonString(pushBean), pushChannel);
            return;
        }
        mPushRecords.add(pushBean.rpcid);
        if (TextUtils.isEmpty(pushBean.actionUrl) && pushBean.isNewPayload) {
            LogImpl.i(TAG, "fetchPushPayload");
            // Each failure reports push_payload_get with its own code, then dispatches the
            // original bean by openType, so a failed fetch never loses the push. The codes are 1
            // for a null response, the server errno when non-zero, -2 for null data and -1 for a
            // thrown error.
            PushNetManager.getInstance().getPushApi().fetchPushPayload(pushBean.unique_id, pushChannel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse<PushPayloadResponse>>() {
                @Override
                public void call(BaseResponse<PushPayloadResponse> response) {
                    if (response == null) {
                        LogImpl.i(TAG, "onNewPushBeanArrived fetchPushPayload failed,response is null");
                        StatisticsImpl.onPushHandleEventTriggerEvent("push_payload_get", "1", null, JsonTools.toPrettyJsonString(pushBean), pushChannel);
                        handleNewPushBeanArrived(pushBean, pushChannel);
                        return;
                    }
                    if (response.errno != 0) {
                        LogImpl.i(TAG, "onNewPushBeanArrived fetchPushPayload failed,error:" + response.error);
                        StatisticsImpl.onPushHandleEventTriggerEvent("push_payload_get", String.valueOf(response.errno), JsonTools.toPrettyJsonString(response), JsonTools.toPrettyJsonString(pushBean), pushChannel);
                        handleNewPushBeanArrived(pushBean, pushChannel);
                        return;
                    }
                    if (response.data == null) {
                        LogImpl.i(TAG, "onNewPushBeanArrived fetchPushPayload failed,data is null");
                        StatisticsImpl.onPushHandleEventTriggerEvent("push_payload_get", "-2", JsonTools.toPrettyJsonString(response), JsonTools.toPrettyJsonString(pushBean), pushChannel);
                        handleNewPushBeanArrived(pushBean, pushChannel);
                        return;
                    }
                    LogImpl.i(TAG, "onNewPushBeanArrived fetchPushPayload success,data:" + JsonTools.toJson(response.data));
                    StatisticsImpl.onPushHandleEventTriggerEvent("push_payload_get", "0", JsonTools.toPrettyJsonString(response), JsonTools.toPrettyJsonString(pushBean), pushChannel);
                    PushPayloadResponse pushPayloadResponse = response.data;
                    // The fetched action URL is written into the same bean, which is then
                    // dispatched by openType as if it had arrived with it.
                    if (!TextUtils.isEmpty(pushPayloadResponse.action_url)) {
                        pushBean.actionUrl = pushPayloadResponse.action_url;
                        handleNewPushBeanArrived(pushBean, pushChannel);
                        return;
                    }
                    // Fetched push_data becomes a PushBean that keeps the original title,
                    // description, rpcid, sound, channel and unique id. It always posts a
                    // notification, skipping the openType switch and the onNewPushBeanArrived
                    // dispatch statistic.
                    if (!TextUtils.isEmpty(pushPayloadResponse.push_data)) {
                        PushBean pushBeanNew = new PushBean(pushBean.title, pushBean.desc,
                                pushPayloadResponse.type, pushPayloadResponse.push_data, pushBean.rpcid, pushBean.soundName, pushBean.channel, pushBean.unique_id);
                        handleNotificationPush(pushBeanNew, pushChannel);
                        return;
                    }
                    // A successful response with neither an action URL nor push data dispatches
                    // the unchanged bean, just as a failure does.
                    handleNewPushBeanArrived(pushBean, pushChannel);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    LogImpl.e(TAG, "onNewPushBeanArrived fetchPushPayload error", throwable);
                    StatisticsImpl.onPushHandleEventTriggerEvent("push_payload_get", String.valueOf(-1), throwable.getMessage(), JsonTools.toPrettyJsonString(pushBean), pushChannel);
                    handleNewPushBeanArrived(pushBean, pushChannel);
                }
            });
        } else {
            handleNewPushBeanArrived(pushBean, pushChannel);
        }
    }

    /**
     * Only the open types "default" and "alert" post a notification. Any other value, including an
     * unknown one, goes to the app as a pass-through push. A null openType is treated as an
     * unknown value.
     */
    private void handleNewPushBeanArrived(NewPushBean pushBean, String pushChannel) {
        switch (pushBean.openType == null ? "" : pushBean.openType) {
            case "default":
            case "alert":
                handleNotificationPush(pushBean, pushChannel);
                break;
            default:
                mPushSdkDependency.onReceivePassThroughPush(pushBean);
                break;
        }
        // Recorded after either branch, so it also counts pushes the app then intercepts inside
        // handleNotificationPush.
        StatisticsImpl.onPushDispatch(TAG, "onNewPushBeanArrived", JsonTools.toJson(pushBean));
    }

    /**
     * Entry point for arrivals. If both beans are set the PushBean wins; an event with neither is
     * only logged and counted. Each bean passes its own unique_id as the uniqueId for statistics.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationArrived(NotificationArrivedEvent event) {
        StatisticsImpl.onPushArrived(TAG, "onNotificationArrived", JsonTools.toJson(event));
        LogImpl.i(TAG, "onNotificationArrived");
        PushBean pushBean = event.pushBean;
        NewPushBean newPushBean = event.newPushBean;
        if (pushBean != null) {
            onPushBeanArrived(pushBean, event.channel, pushBean.unique_id);
        } else if (newPushBean != null) {
            onNewPushBeanArrived(newPushBean, event.channel, newPushBean.unique_id);
        }
    }

    /**
     * Entry point for clicks: records click statistics, then gives a PushBean to the app at once.
     * A NewPushBean that still has an empty actionUrl and isNewPayload set gets its payload
     * fetched again before the app is told.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationClicked(NotificationClickedEvent event) {
        StatisticsImpl.onPushClicked(TAG, "onNotificationClicked", JsonTools.toJson(event));
        LogImpl.i(TAG, "onNotificationClicked:" + JsonTools.toJson(event));
        PushBean pushBean = event.pushBean;
        if (pushBean != null) {
            StatisticsImpl.onPushClickedStatistics(pushBean.rpcid, event.channel, pushBean.unique_id);
            handlePushBeanClicked(pushBean);
        } else {
            NewPushBean newPushBean = event.newPushBean;
            if (newPushBean != null) {
                StatisticsImpl.onPushClickedStatistics(newPushBean.rpcid, event.channel, newPushBean.unique_id);
                LogImpl.i(TAG, "actionUrl = " + newPushBean.actionUrl);
                // Unlike the arrival path, no push_payload_get statistics are sent here; every
                // failure passes the unchanged bean to the app.
                if (TextUtils.isEmpty(newPushBean.actionUrl) && newPushBean.isNewPayload) {
                    PushNetManager.getInstance().getPushApi().fetchPushPayload(newPushBean.unique_id, event.channel)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse<PushPayloadResponse>>() {
                        @Override
                        public void call(BaseResponse<PushPayloadResponse> response) {
                            if (response == null) {
                                LogImpl.i(TAG, "onNotificationClicked fetchPushPayload failed,response is null");
                                handleNewPushBeanClicked(newPushBean);
                                return;
                            }
                            if (response.errno != 0) {
                                LogImpl.i(TAG, "onNotificationClicked fetchPushPayload failed,error:" + response.error);
                                handleNewPushBeanClicked(newPushBean);
                                return;
                            }
                            if (response.data == null) {
                                LogImpl.i(TAG, "onNotificationClicked fetchPushPayload failed,data is null");
                                handleNewPushBeanClicked(newPushBean);
                                return;
                            }
                            LogImpl.i(TAG, "onNotificationClicked fetchPushPayload success,data:" + JsonTools.toJson(response.data));
                            PushPayloadResponse pushPayloadResponse = response.data;
                            if (!TextUtils.isEmpty(pushPayloadResponse.action_url)) {
                                newPushBean.actionUrl = pushPayloadResponse.action_url;
                                handleNewPushBeanClicked(newPushBean);
                                return;
                            }
                            // Push data is wrapped in a PushBean and handled as a legacy click, so
                            // the app receives a PushBean, not the NewPushBean.
                            if (!TextUtils.isEmpty(pushPayloadResponse.push_data)) {
                                PushBean pushBeanNew = new PushBean(newPushBean.title, newPushBean.desc,
                                        pushPayloadResponse.type, pushPayloadResponse.push_data, newPushBean.rpcid, newPushBean.soundName, newPushBean.channel, newPushBean.unique_id);
                                handlePushBeanClicked(pushBeanNew);
                                return;
                            }
                            handleNewPushBeanClicked(newPushBean);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogImpl.e(TAG, "onNotificationClicked fetchPushPayload error", throwable);
                            handleNewPushBeanClicked(newPushBean);
                        }
                    });
                } else {
                    handleNewPushBeanClicked(newPushBean);
                }
            }
        }
    }

    /**
     * The tag is read before the app's click callback runs and is then used to cancel the matching
     * notification.
     */
    private void handlePushBeanClicked(PushBean pushBean) {
        String tag = mPushSdkDependency.getNotificationTag(pushBean);
        mPushSdkDependency.onPushNotificationClicked(pushBean);
        cancelNotification(tag);
    }

    private void handleNewPushBeanClicked(NewPushBean newPushBean) {
        LogImpl.i(TAG, "handleNewPushBeanClicked");
        String tag = mPushSdkDependency.getNotificationTag(newPushBean);
        mPushSdkDependency.onPushNotificationClicked(newPushBean);
        cancelNotification(tag);
    }

    /**
     * Mirrors the notify call in showNotification: a null or empty key cancels the untagged
     * notification with NOTIFICATION_ID, otherwise the one with that tag.
     */
    private void cancelNotification(String key) {
        if (TextUtils.isEmpty(key)) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        } else {
            mNotificationManager.cancel(key, NOTIFICATION_ID);
        }
    }

    /**
     * Posts a notification for a PushBean unless the app intercepts it. The sound and vibration
     * switches are queried with null, while the NewPushBean overload passes the bean itself.
     */
    private void handleNotificationPush(PushBean pushBean, String pushChannel) {
        if (mPushSdkDependency.onInterceptNotification(pushBean)) {
            LogImpl.i(TAG, "handleNotificationPush,intercept by app");
            return;
        }

        // The click activity gets the bean as JSON under extra_push_data, plus the transport
        // channel. NEW_TASK is set because the activity is started from a plain Context, not an
        // Activity.
        Intent intent = new Intent(mContext, CydetecPushClickActivity.class);
        intent.putExtra("extra_push_data", JsonTools.toJson(pushBean));
        intent.putExtra("extra_push_channel", pushChannel);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE exists from API 23, so it is added only there; Android 12 and later
        // reject a PendingIntent that states neither mutable nor immutable.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // A random request code gives each notification its own PendingIntent. With a fixed code,
        // FLAG_UPDATE_CURRENT would overwrite the extras of earlier notifications' intents,
        // because extras do not make two intents differ.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, new Random().nextInt(), intent, flags);
        boolean soundSwitch = mPushSdkDependency.getSoundSwitch(null);
        boolean vibrationSwitch = mPushSdkDependency.getVibrationSwitch(null);
        showNotification(mContext, pushBean.title, pushBean.desc, pushBean.soundName, pendingIntent,
                mPushSdkDependency.getNotificationTag(pushBean), soundSwitch, vibrationSwitch, pushBean.channel, pushBean.rpcid, pushBean.unique_id, pushChannel);
    }

    /**
     * Interception is reported as push_intercepd and stops everything, including the executeUrl
     * hand-off below.
     */
    private void handleNotificationPush(NewPushBean pushBean, String pushChannel) {
        if (mPushSdkDependency.onInterceptNotification(pushBean)) {
            LogImpl.i(TAG, "handleNotificationPush,intercept by app");
            StatisticsImpl.onPushHandleEventTriggerEvent("push_intercepd", null, null, JsonTools.toPrettyJsonString(pushBean), pushChannel);
            return;
        }

        // A bean with an executeUrl is also given to the app as a pass-through push, but only if
        // it has not expired. expire is compared with System.currentTimeMillis, and 0 or less
        // means no expiry: expire 1000 at time 2000 skips the hand-off. The notification below is
        // posted in every case.
        if (!TextUtils.isEmpty(pushBean.executeUrl)) {
            long expire = pushBean.expire;
            if (expire > 0) {
                long currentTime = System.currentTimeMillis();
                LogImpl.i(TAG, "executeUrl,expire:" + expire + ",currentTime:" + currentTime);
                if (expire >= currentTime) {
                    mPushSdkDependency.onReceivePassThroughPush(pushBean);
                }
            } else {
                mPushSdkDependency.onReceivePassThroughPush(pushBean);
            }
        }

        // Uses the extra_new_push_data key, so the two bean types travel under separate extras.
        Intent intent = new Intent(mContext, CydetecPushClickActivity.class);
        intent.putExtra("extra_new_push_data", JsonTools.toJson(pushBean));
        intent.putExtra("extra_push_channel", pushChannel);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, new Random().nextInt(), intent, flags);
        boolean soundSwitch = mPushSdkDependency.getSoundSwitch(pushBean);
        boolean vibrationSwitch = mPushSdkDependency.getVibrationSwitch(pushBean);
        showNotification(mContext, pushBean.title, pushBean.desc, pushBean.soundName, pendingIntent,
                mPushSdkDependency.getNotificationTag(pushBean), soundSwitch, vibrationSwitch, pushBean.channel, pushBean.rpcid, pushBean.unique_id, pushChannel);
    }

    /**
     * Fills params with app-level and channel-level notification settings for statistics; below
     * Android O only channelId is recorded. If notifications are disabled or the channel does not
     * exist, the channel entries are left out. channelSound is empty when the channel has no
     * sound.
     */
    private void getNotificationConfig(Context context, String channelId, Map<String, String> params) {
        params.put("channelId", channelId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            boolean notificationsEnabled = notificationManager.areNotificationsEnabled();
            params.put("areNotificationsEnabled", String.valueOf(notificationsEnabled));
            params.put("importance", String.valueOf(notificationManager.getImportance()));
            if (!notificationsEnabled) {
                return;
            }
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
            if (notificationChannel == null) {
                return;
            }
            params.put("channelImportance", String.valueOf(notificationChannel.getImportance()));
            params.put("canBypassDnd", String.valueOf(notificationChannel.canBypassDnd()));
            params.put("lockscreenVisibility", String.valueOf(notificationChannel.getLockscreenVisibility()));
            params.put("shouldShowLights", String.valueOf(notificationChannel.shouldShowLights()));
            params.put("shouldVibrate", String.valueOf(notificationChannel.shouldVibrate()));
            params.put("channelSound", notificationChannel.getSound() != null ? notificationChannel.getSound().toString() : "");
        }
    }

    /**
     * Resolves the channel, builds and posts the notification, then sends push_show statistics.
     * channelStr is NoticeChannel JSON. If it yields null or an empty id, the whole default
     * channel is used, so a push with a name but no id still lands in the default channel.
     */
    @SuppressLint("InlinedApi")
    private void showNotification(Context context, String title, String content, String soundName, PendingIntent pendingIntent,
                                  String tag, boolean soundSwitch, boolean vibrationSwitch, String channelStr, String rpcid, String uniqueId, String pushChannel) {
        String channelId = null, channelName = null, channelDesc = null;
        final NoticeChannel noticeChannel = JsonTools.fromJson(channelStr, NoticeChannel.class);
        if (noticeChannel != null) {
            channelId = noticeChannel.id;
            channelName = noticeChannel.name;
            channelDesc = noticeChannel.desc;
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = NOTIFICATION_CHANNEL_ID;
            channelDesc = NOTIFICATION_CHANNEL_DESC;
            channelName = NOTIFICATION_CHANNEL_NAME;
        }
        // The application icon is used as both the small and the large icon.
        int smallIcon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder;
        Uri soundUri = PushUtil.buildSoundUri(context, soundName);
        // From Android O, sound and vibration belong to the channel, so the switches go to
        // createNotificationChannel. Below O they are set on the builder through defaults, and a
        // custom sound replaces DEFAULT_SOUND when soundUri is not null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(channelId, channelName, channelDesc, soundUri, soundSwitch, vibrationSwitch);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
            int defaultFlags = Notification.DEFAULT_LIGHTS;
            if (soundSwitch) {
                if (soundUri != null) {
                    builder.setSound(soundUri);
                } else {
                    defaultFlags |= Notification.DEFAULT_SOUND;
                }
            }
            if (vibrationSwitch) {
                defaultFlags |= Notification.DEFAULT_VIBRATE;
            }
            builder.setDefaults(defaultFlags);
        }
        // The ticker concatenates title and content directly, and a null title is treated as
        // empty.
        builder.setWhen(System.currentTimeMillis())
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon))
                .setTicker(new StringBuilder(title == null ? "" : title).append("：").append(content).toString())
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        Notification notification = builder.build();
        // The tag must match what getNotificationTag returns for the clicked bean, or
        // cancelNotification will miss this notification.
        if (TextUtils.isEmpty(tag)) {
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        } else {
            mNotificationManager.notify(tag, NOTIFICATION_ID, notification);
        }
        // Collected after posting: the notification stream volume and its maximum, plus channel
        // state from getNotificationConfig for the resolved channelId.
        Map<String, Object> params = new HashMap<>();
        params.put("notificationVolume", mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        params.put("maxVolume", mAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
        Map<String, String> notificationConfig = new HashMap<>();
        getNotificationConfig(context, channelId, notificationConfig);
        StatisticsImpl.onPushShowEvent("push_show", JsonTools.toPrettyJsonString(PushBean.genStatisticsBean(rpcid, uniqueId)), pushChannel, JsonTools.toPrettyJsonString(params), JsonTools.toPrettyJsonString(notificationConfig));
    }

    /**
     * Used for the ROM system channels, which always get vibration enabled.
     */
    @SuppressLint("InlinedApi")
    private void createNotificationChannel(String channelId, String channelName, String channelDesc, Uri soundUri, boolean soundSwitch) {
        createNotificationChannel(channelId, channelName, channelDesc, soundUri, soundSwitch, true);
    }

    /**
     * Creates a channel once per id, with high importance, lights and public lockscreen
     * visibility. SpManager is checked first. Later calls for a known id, even with other sound or
     * vibration settings, only report create_channel code 1 and change nothing. A new channel
     * reports code 0 and is recorded only after it is created.
     */
    @SuppressLint("InlinedApi")
    private void createNotificationChannel(String channelId, String channelName, String channelDesc, Uri soundUri, boolean soundSwitch, boolean vibrationSwitch) {
        // soundResId is used only in the statistics record: the URI path parsed as an integer. A
        // path that reads 42 gives 42; no URI or any non-numeric path leaves 0.
        int soundResId = 0;
        if (soundUri != null) {
            try {
                soundResId = Integer.parseInt(soundUri.getPath());
            } catch (Exception e) {
                // path is not a numeric resource id; keep 0
            }
        }
        if (SpManager.getInstance().isChannelCreated(channelId)) {
            StatisticsImpl.onPushInitEventTriggerEvent("create_channel", "1", null, JsonTools.toJson(new NoticeChannel(channelId, channelName, channelDesc, soundResId)), null);
            return;
        }
        final NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.enableVibration(vibrationSwitch);
        channel.enableLights(true);
        // With the sound switch off the channel is silent; on, it takes the custom URI, or keeps
        // the system default sound when there is none.
        if (soundSwitch && soundUri != null) {
            channel.setSound(soundUri, null);
        } else if (!soundSwitch) {
            channel.setSound(null, null);
        }
        channel.setDescription(channelDesc);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mNotificationManager.createNotificationChannel(channel);
        StatisticsImpl.onPushInitEventTriggerEvent("create_channel", "0", null, JsonTools.toJson(new NoticeChannel(channelId, channelName, channelDesc, soundResId)), null);
        SpManager.getInstance().createChannel(channelId);
    }

    /**
     * Cancels every notification this app has posted, not only those with NOTIFICATION_ID, and
     * forgets all seen rpcids, so a push repeated after clear() is shown again. It does not
     * unregister from EventBus.
     */
    public void clear() {
        mNotificationManager.cancelAll();
        mPushRecords.clear();
    }
}
