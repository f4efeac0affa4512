/*
 * Registers with the Honor push SDK. The constructor checks device support, reads the app id from
 * manifest meta-data and initializes the SDK. registerPushClient then requests the token
 * asynchronously and hands it to onHonorPushRegistered, which caches a PushRegisterBean and
 * reports it to mCallBack. Unlike the GeTui client, no EventBus is involved: the
 * HonorRegisterEvent is built and handled directly.
 */
package com.cydetec.sdk.push.client.honor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.cydetec.sdk.push.bean.PushRegisterBean;
import com.cydetec.sdk.push.client.BasePushClient;
import com.cydetec.sdk.push.itf.CallBackListener;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.PushUtil;

public class CydetecHonorPushClient extends BasePushClient {

    private static final String TAG = "HonorPushClient";
    private String mAppId;
    private static final String META_HONOR_PUSH_APP_ID = "com.hihonor.push.app_id";


    public CydetecHonorPushClient(Context context,
                                  CallBackListener<PushRegisterBean> callBack) {
        super(context, callBack);

        // When the device is unsupported, the constructor returns early: no app id is read and the
        // SDK is not initialized. The false flag tells callers to skip this client.
        isSupportPush =  HonorPushClient.getInstance().checkSupportHonorPush(context);
        if (!isSupportPush) {
            LogImpl.d(TAG, "not support honor");
            return;
        }
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(
                mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Missing application info or meta-data also returns before init, so the SDK stays
            // uninitialized. An exception, however, is only printed, and init still runs.
            if (applicationInfo == null) {
                LogImpl.i(TAG, "getApplicationInfo is null");
                return;
            }

            Bundle metaData = applicationInfo.metaData;
            if (metaData == null) {
                LogImpl.i(TAG, "metaData is null");
                return;
            }
            // String.valueOf turns a missing key into the text "null" rather than a null
            // reference. mAppId is only logged in this code.
            mAppId = String.valueOf(metaData.get(META_HONOR_PUSH_APP_ID));
            LogImpl.d(TAG, "appId=" + mAppId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        HonorPushClient.getInstance().init(context, false);
    }


    @Override
    public void registerPushClient() {
        // The token arrives asynchronously. An empty token or a failure is logged and reported
        // to mCallBack as an error.
        HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
            @Override
            public void onSuccess(String token) {
                LogImpl.i(TAG, "getToken success：" + token);
                // Both branches end in onHonorPushRegistered, which repeats the emptiness check.
                // The early return only keeps the call from happening twice.
                if (!TextUtils.isEmpty(token)) {
                    // 判断token是否为空，为空不下发通知。注意，这块一定要做处理，保证程序健壮性
                } else {
                    LogImpl.i(TAG, "getToken failed,token is null");
                    onHonorPushRegistered(new HonorRegisterEvent(token));
                    return;
                }

                // 发送token给自己的服务器供业务后台推送用
                HonorRegisterEvent pushEvent = new HonorRegisterEvent(token);
                onHonorPushRegistered(pushEvent);
            }

            @Override
            public void onFailure(int errorCode, String errorString) {
                LogImpl.i(TAG, "getToken error: errorCode = " + errorCode + ";" +
                        "errorString = " + errorString);
                // A failure goes straight to mCallBack with no get_token statistics event, unlike
                // an empty token.
                mCallBack.onError(new Exception("Honor push getToken error: errorCode = "
                        + errorCode + ";errorString = " + errorString));
            }
        });
    }

    @Override
    public void unregisterPushClient() {
        // The outcome is only logged. The cached mPushRegisterBean is left in place; clear()
        // removes it.
        HonorPushClient.getInstance().deletePushToken(new HonorPushCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogImpl.i(TAG, "deleteToken success ");
            }

            @Override
            public void onFailure(int errorCode, String errorString) {
                LogImpl.i(TAG, "delete Token error: errorCode = " + errorCode + ";" +
                        "errorString = " + errorString);
            }
        });
    }

    public void onHonorPushRegistered(HonorRegisterEvent event) {
        // An empty token triggers an error callback and a get_token event. Nothing is cached, and
        // any earlier bean is kept.
        if (TextUtils.isEmpty(event.token)) {
            mCallBack.onError(new Exception("Honor push token is null!"));
            StatisticsImpl.onPushInitEventTriggerEvent("get_token", null, null, null, "honor");
            return;
        }

        StatisticsImpl.onPushTokenGet(TAG, "onHonorPushRegistered", event.token);

        // Tagged "honor"; onResponse receives the same instance that getPushRegisterBean later
        // returns.
        mPushRegisterBean = new PushRegisterBean(PushUtil.getRegisterParam(PARAM_PUSH_KEY, event.token), "honor");
        mCallBack.onResponse(mPushRegisterBean);
    }
}
