/*
 * Obtains a Huawei push token and reports it to the SDK callback, but only on EMUI devices that do
 * not support Honor push. The constructor decides support and reads the app ID from manifest
 * meta-data. registerPushClient fetches the token on an IO thread and passes a non-empty result to
 * onHuaweiPushRegistered on the main thread. That method is also an EventBus subscriber, so tokens
 * that HuaweiPushService posts as HuaweiRegisterEvent reach the same path. It wraps the token in a
 * PushRegisterBean tagged "huawei_v3".
 */
package com.cydetec.sdk.push.client.huawei;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.push.sdk.HonorPushClient;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.cydetec.sdk.push.bean.PushRegisterBean;
import com.cydetec.sdk.push.client.BasePushClient;
import com.cydetec.sdk.push.itf.CallBackListener;
import com.cydetec.sdk.push.itf.UnSupportHuaweiListener;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.PushUtil;
import com.cydetec.sdk.push.util.RomUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HuaweiPushClient extends BasePushClient {

    private static final String TAG = "HuaweiPushClient";
    /**
     * Manifest meta-data key whose value becomes mAppId.
     */
    private static final String META_HUAWEI_PUSH_APP_ID = "com.huawei.hms.client.appid"; //api AppID

    /**
     * Used only in the constructor, to tell the caller that the device is an Honor device.
     */
    private UnSupportHuaweiListener mUnSupportHaweiListener;
    /**
     * Stays null if the constructor returns early or its meta-data lookup throws; both token calls
     * still pass it on.
     */
    private String mAppId; //api AppID

    

    public HuaweiPushClient(Context context, UnSupportHuaweiListener listener, CallBackListener<PushRegisterBean> callBackListener) {
        super(context, callBackListener);
        // Registration happens before the support checks, so this instance receives
        // HuaweiRegisterEvent posts even when isSupportPush ends up false.
        EventBus.getDefault().register(this);
        isSupportPush = RomUtil.isEmui();
        if (!isSupportPush) return;
        // Devices that support Honor push are treated as unsupported here, and the listener is
        // asked to delete the Huawei token.
        isSupportPush = !HonorPushClient.getInstance().checkSupportHonorPush(context);
        if (!isSupportPush) {
            LogImpl.i(TAG, "is honor brand");
            if (listener != null) {
                listener.deleteHuaweiTolenForHonor();
            }
            return;
        }
        try {
            //从 manifest meta-data 获取 appId
            PackageManager pm = mContext.getPackageManager();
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

            // Bundle.get returns null for a missing key, and String.valueOf then gives the text
            // "null" rather than a null reference.
            mAppId = String.valueOf(metaData.get(META_HUAWEI_PUSH_APP_ID));
            LogImpl.d(TAG, "appId=" + mAppId);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerPushClient() {
        //get token
        Observable.just(mAppId)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        String token = null;
                        try {
                            // A blocking call, which is why the chain subscribes on
                            // Schedulers.io(); an ApiException is logged and yields a null token.
                            token = HmsInstanceId.getInstance(mContext).getToken(s, "HCM");
                        } catch (ApiException e) {
                            LogImpl.e(TAG, "getToken error", e);
                        }
                        return token;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // A null or empty token ends here without calling mCallBack, so only an
                        // EventBus event can still deliver a token.
                        if (TextUtils.isEmpty(s)) {
                            LogImpl.i(TAG, "getToken failed,token is null");
                            return;
                        }
                        // A direct call is enough because observeOn already moved execution to the
                        // main thread.
                        HuaweiPushClient.this.onHuaweiPushRegistered(new HuaweiRegisterEvent(s));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogImpl.e(TAG, "getToken error", throwable);
                    }
                });
    }

    @Override
    public void unregisterPushClient() {
        // Deletes the token on an IO thread; the outcome is only logged and mCallBack is never
        // informed.
        Observable.just(mAppId)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        try {
                            HmsInstanceId.getInstance(mContext).deleteToken(s, "HCM");
                        } catch (ApiException e) {
                            LogImpl.e(TAG, "deleteToken error", e);
                            return false;
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LogImpl.i(TAG, "deleteToken,result: " + aBoolean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogImpl.e(TAG, "getToken error", throwable);
                    }
                });
    }

    /**
     * ThreadMode.MAIN runs posted events on the main thread, matching the direct call from
     * registerPushClient.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHuaweiPushRegistered(HuaweiRegisterEvent event) {
        // Tokens from registerPushClient are never empty here, so this error branch is reached
        // only through EventBus events.
        if (TextUtils.isEmpty(event.token)) {
            this.mCallBack.onError(new Exception("Huawei push token is null!"));
            StatisticsImpl.onPushInitEventTriggerEvent("get_token"
                    , null, null, null, "huawei_v3");
            return;
        }
        StatisticsImpl.onPushTokenGet(TAG, "onHuaweiPushRegistered", event.token);
        // The token is sent as a registration parameter named "cookie", with "huawei_v3" as the
        // channel tag.
        this.mPushRegisterBean = new PushRegisterBean(PushUtil.getRegisterParam("cookie", event.token),"huawei_v3");
        this.mCallBack.onResponse(mPushRegisterBean);
    }

}
