/*
 * Connects the push layer to the Xiaomi push service on MIUI devices. registerPushClient reads the
 * app ID and key from the manifest meta-data and starts registration. The result comes back later,
 * as a MiPushCommandMessage that XiaoMiPushReceiver posts on the default EventBus.
 * onXiaoMiPushRegistered turns that message into a PushRegisterBean for the callback. The instance
 * registers itself with EventBus in its constructor, so it must exist before the register result
 * is posted for the token to reach the callback.
 */
package com.cydetec.sdk.push.client.xiaomi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.sdk.push.bean.PushRegisterBean;
import com.cydetec.sdk.push.client.BasePushClient;
import com.cydetec.sdk.push.itf.CallBackListener;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.push.util.PushUtil;
import com.cydetec.sdk.push.util.RomUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XiaoMiPushClient extends BasePushClient {
    /**
     * Parameter name under which the registration ID is passed to PushUtil.getRegisterParam.
     */
    public static final String PARAM_MI_PUSH_KEY = "regid";
    private static final String TAG = "XiaoMiPushClient";
    private static final String META_XIAOMI_PUSH_APP_ID = "com.xiaomi.push.client.appid";
    private static final String META_XIAOMI_PUSH_APP_KEY = "com.xiaomi.push.client.appkey";
    private static final String META_XIAOMI_PREFIX = "MI_";

    public XiaoMiPushClient(Context context, CallBackListener<PushRegisterBean> callBack) {
        super(context, callBack);
        // Subscribing here is what lets onXiaoMiPushRegistered receive the register result that
        // the receiver posts.
        EventBus.getDefault().register(this);
        // Support is decided by the ROM check alone, whether or not the meta-data is present.
        isSupportPush = RomUtil.isMiui();
    }

    @Override
    public void registerPushClient() {
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo == null) {
                LogImpl.i(TAG, "getApplicationInfo is null");
                return;
            }
            Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                LogImpl.i(TAG, "metaData is null");
                return;
            }

            // Strip the "MI_" prefix from the meta-data values
            String appId = metaData.get(META_XIAOMI_PUSH_APP_ID) == null ? null : String.valueOf(metaData.get(META_XIAOMI_PUSH_APP_ID));
            // String.valueOf turns whatever type the Bundle holds into text, since a numeric
            // manifest value is stored as a number rather than a string. When the value contains
            // "MI_", the first three characters are dropped, so "MI_12345" becomes "12345".
            if (!TextUtils.isEmpty(appId) && appId.contains(META_XIAOMI_PREFIX)) {
                appId = appId.substring(3, appId.length());
            }
            // Same conversion and prefix stripping as for the app ID.
            String appKey = metaData.get(META_XIAOMI_PUSH_APP_KEY) == null ? null : String.valueOf(metaData.get(META_XIAOMI_PUSH_APP_KEY));
            if (!TextUtils.isEmpty(appKey) && appKey.contains(META_XIAOMI_PREFIX)) {
                appKey = appKey.substring(3, appKey.length());
            }
            LogImpl.i(TAG, "appId = " + appId + ";appKey = " + appKey);
            // If either value is null or empty after stripping, registration is skipped silently
            // and the callback is never called.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                return;
            }
            StatisticsImpl.onPushOpen(TAG, "registerPushClient", null);
            // Registration completes asynchronously; the outcome arrives through
            // XiaoMiPushReceiver.onReceiveRegisterResult, not as a return value.
            MiPushClient.registerPush(mContext, appId, appKey);
        } catch (Throwable e) {
            LogImpl.e(TAG, "registerPushClient error", e);
        }
    }

    @Override
    public void unregisterPushClient() {
        MiPushClient.unregisterPush(mContext);
    }

    /**
     * Delivered on the main thread whatever thread posted the message, so the callback is also
     * invoked on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXiaoMiPushRegistered(MiPushCommandMessage miPushCommandMessage) {
        // The first command argument is taken as the registration ID; a null message or an empty
        // argument list counts as a failed registration.
        if (miPushCommandMessage != null && !CollectionUtil.isEmpty(miPushCommandMessage.getCommandArguments())) {
            String regId = miPushCommandMessage.getCommandArguments().get(0);
            StatisticsImpl.onPushTokenGet(TAG, "onXiaoMiPushRegistered", regId);
            // The bean is kept in the inherited field as well as passed to the callback, tagged
            // with "mipush" as the channel.
            mPushRegisterBean = new PushRegisterBean(
                    PushUtil.getRegisterParam(PARAM_MI_PUSH_KEY, regId),
                    "mipush");
            mCallBack.onResponse(mPushRegisterBean);
            return;
        }
        mCallBack.onError(new Exception("Mi Push register error!"));
        StatisticsImpl.onPushInitEventTriggerEvent("get_token",
                String.valueOf(1), null, null, "mipush"
        );
    }

}
