/*
 * Registers the app with the Heytap push SDK and receives the result through its own
 * ICallBackResultService methods. The constructor initializes the SDK and records support; any
 * Throwable there marks push as unsupported. registerPushClient reads the app key and secret from
 * manifest meta-data and passes this object to HeytapPushManager.register. onRegister then turns a
 * success code with a non-empty ID into a PushRegisterBean tagged "oppo_v2". The remaining
 * callbacks are empty, so failures never reach mCallBack.
 */
package com.cydetec.sdk.push.client.oppo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.cydetec.sdk.push.bean.PushRegisterBean;
import com.cydetec.sdk.push.client.BasePushClient;
import com.cydetec.sdk.push.itf.CallBackListener;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.PushUtil;

public class OppoPushClient extends BasePushClient implements ICallBackResultService {

    private static final String TAG = "OppoPushClient";
    private static final String META_OPPO_PUSH_APP_KEY = "com.oppo.push.client.appkey";
    private static final String META_OPPO_PUSH_APP_SECRET = "com.oppo.push.client.appsecret";

    

    public OppoPushClient(Context context, CallBackListener<PushRegisterBean> callBackListener) {
        super(context, callBackListener);
        try {
            HeytapPushManager.init(context, true);
            // Support is decided once here; both register and unregister return early when it is
            // false.
            isSupportPush=HeytapPushManager.isSupportPush(context);
        }catch (Throwable throwable){
            LogImpl.e(TAG,"HeytapPushManager init error",throwable);
            isSupportPush = false;
        }
    }

    @Override
    public void registerPushClient() {
        if (!isSupportPush) return;
        try {
            //从 manifest meta-data 获取 appKey 和 appSecret
            PackageManager pm = mContext.getPackageManager();
            // A NameNotFoundException from this lookup is caught by the Throwable handler below,
            // which skips registration.
            ApplicationInfo info = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info == null) {
                LogImpl.i(TAG, "getApplicationInfo is null");
                return;
            }
            Bundle metaData = info.metaData;
            if (metaData == null) {
                LogImpl.i(TAG, "metaData is null");
                return;
            }

            // A missing key stays null, so the emptiness check below stops registration.
            String appKey = metaData.get(META_OPPO_PUSH_APP_KEY) == null ? null : String.valueOf(metaData.get(META_OPPO_PUSH_APP_KEY));
            String appSecret = metaData.get(META_OPPO_PUSH_APP_SECRET) == null ? null : String.valueOf(metaData.get(META_OPPO_PUSH_APP_SECRET));
            LogImpl.i(TAG, "appKey = " + appKey);
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                return;
            }
            // Registration is asynchronous; its result arrives in onRegister on this object.
            HeytapPushManager.register(mContext, appKey, appSecret, this);
            HeytapPushManager.requestNotificationPermission();
            StatisticsImpl.onPushOpen(TAG, "registerPushClient", null);
        } catch (Throwable e) {
            LogImpl.e(TAG, "registerPushClient error", e);
        }
    }

    @Override
    public void unregisterPushClient() {
        if (!isSupportPush) return;
        HeytapPushManager.unRegister();
    }

    @Override
    public void onRegister(int code, String s) {
        LogImpl.d(TAG, "onRegister,responseCode=" + code + ",registerID=" + s);
        // Only code 0 counts as success; any other code or an empty ID is dropped without
        // notifying mCallBack.
        if (code == 0 && !TextUtils.isEmpty(s)) {
            StatisticsImpl.onPushTokenGet(TAG, "onRegister", s);
            mPushRegisterBean = new PushRegisterBean(PushUtil.getRegisterParam("cookie", s),"oppo_v2");
            mCallBack.onResponse(mPushRegisterBean);
        }
    }

    @Override
    public void onUnRegister(int i) {

    }

    @Override
    public void onSetPushTime(int i, String s) {

    }

    @Override
    public void onGetPushStatus(int i, int i1) {

    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {

    }

    /**
     * SDK errors are ignored, so a failed registration leaves the caller waiting with no callback.
     */
    @Override
    public void onError(int i, String s) {

    }
}
