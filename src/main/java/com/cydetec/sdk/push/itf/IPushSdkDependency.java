package com.cydetec.sdk.push.itf;

import android.content.Context;

import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.NoticeChannel;
import com.cydetec.sdk.push.bean.PushBean;

import java.util.List;

/**
 * What the host app provides to the push SDK: it receives pass-through pushes and notification
 * taps and decides how notifications are shown.
 */
public interface IPushSdkDependency {

    /**
     * The notification channels to create up front for a vendor channel ("huawei_v3", "oppo_v2")
     * whose notifications the vendor shows itself; null for none.
     */
    List<NoticeChannel> buildSystemNoticeChannel(String pushChannel);

    /**
     * A push that shows no notification of the SDK's own, or one whose executeUrl is to run now.
     */
    void onReceivePassThroughPush(NewPushBean pushBean);

    /**
     * True when the app shows the push itself, so the SDK posts no notification.
     */
    boolean onInterceptNotification(PushBean pushBean);

    boolean onInterceptNotification(NewPushBean pushBean);

    /**
     * The tag the notification of this push is posted and cancelled under; empty for none.
     */
    String getNotificationTag(PushBean pushBean);

    String getNotificationTag(NewPushBean pushBean);

    /**
     * Whether the notification sounds; pushes in the older format pass null.
     */
    boolean getSoundSwitch(NewPushBean pushBean);

    boolean getVibrationSwitch(NewPushBean pushBean);

    /**
     * The user tapped the notification of this push: the app opens its page.
     */
    void onPushNotificationClicked(PushBean pushBean);

    void onPushNotificationClicked(NewPushBean pushBean);

    /**
     * A vendor SDK asks for runtime permissions it lacks.
     */
    void onRequirePermissions(Context context, String[] permissions);

    void onGetuiStatusChange(boolean isOnline);
}
