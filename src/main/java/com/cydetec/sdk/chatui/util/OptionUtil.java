/*
 * Helpers for notification settings and a device whitelist fetch. fetchWhiteList asks GuidanceApi
 * for entries matching the device's brand, model and Android release. It runs the request on the
 * IM scheduler and delivers the result on the main thread, caching a non-empty list in
 * MsgOptionsConfigSP before handing it to the listener. goToNotification chooses between the
 * app-level notification settings screen and a per-channel screen, based on the ROM reported by
 * RomUtil and whether a channel id was given.
 */
package com.cydetec.sdk.chatui.util;

import com.cydetec.sdk.push.util.RomUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.component.option.MsgOptionsConfigSP;
import com.cydetec.sdk.chatui.conv.net.api.GuidanceApi;
import com.cydetec.sdk.chatui.conv.net.response.WhiteList;
import com.cydetec.sdk.chatui.conv.net.response.WhiteListInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OptionUtil {
    private static final String TAG = "OptionUtil";

    public static void openGuidance(Context context, boolean isJumpSetting) {
        ChatUiSdk.getChatJumpActivityDependency().jumpToReminderSettingsActivity(context);
    }

    /**
     * Returns the Subscription so the caller can unsubscribe and stop later callbacks to the
     * listener.
     */
    public static Subscription fetchWhiteList(CallBackListener<List<WhiteListInfo>> callBackListener) {
        return IMNetManager.getInstance().createApi(GuidanceApi.class)
                .fetchWhiteList(Build.BRAND, Build.MODEL, Build.VERSION.RELEASE)
                .subscribeOn(IMExecutor.getIMScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<WhiteList>>() {
                    @Override
                    public void call(BaseResponse<WhiteList> baseResponse) {
                        List<WhiteListInfo> list = new ArrayList<>();
                        // Only a response with errno 0 and a non-empty list is cached. Otherwise
                        // the stored whitelist stays unchanged and the listener receives an empty
                        // list, which looks the same whether the server reported an error or had
                        // no entries.
                        if (baseResponse != null && baseResponse.errno == 0 && baseResponse.data != null && CollectionUtil.isNotEmpty(baseResponse.data.list)) {
                            list.addAll(baseResponse.data.list);
                            MsgOptionsConfigSP.getInstance().setWhiteListInfo(list);

                        }
                        if (callBackListener != null) {
                            callBackListener.onResponse(list);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBackListener != null) {
                            // Only transport or stream failures reach onError, wrapped as
                            // IMException. Server-side errors arrive through onResponse as an
                            // empty list instead.
                            callBackListener.onError(new IMException(throwable));
                        }
                    }
                });
    }

    public static void goToNotification(Context context, String cateId) {
        // Only EMUI and OPPO ROMs use the per-channel screen, and only when cateId is non-empty.
        // MIUI, vivo and every other ROM open the app-level screen. For example, on an OPPO device
        // cateId "chat" opens that channel's screen, while an empty or null cateId opens the app
        // screen.
        if (RomUtil.isEmui()) {
            if (TextUtils.isEmpty(cateId)) {
                goToNotificationSetting(context);
            } else {
                goToNotificationChannel(context, cateId);
            }
        } else if (RomUtil.isOppo()) {
            if (TextUtils.isEmpty(cateId)) {
                goToNotificationSetting(context);
            } else {
                goToNotificationChannel(context, cateId);
            }
        } else if (RomUtil.isMiui()) {
            goToNotificationSetting(context);
        } else if (RomUtil.isVivo()) {
            goToNotificationSetting(context);
        } else {
            goToNotificationSetting(context);
        }
    }

    public static void goToNotificationSetting(Context context) {
        // ACTION_APP_NOTIFICATION_SETTINGS and EXTRA_APP_PACKAGE exist from API 26. The
        // application context's package name points the screen at this app's own notification
        // settings.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getApplicationContext().getPackageName());
        context.startActivity(intent);
    }

    public static void goToNotificationChannel(Context context, String cateId) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getApplicationContext().getPackageName());
        // cateId is used directly as the notification channel id, so the screen shown is the one
        // for the app channel with that id.
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, cateId);
        context.startActivity(intent);
    }
}
