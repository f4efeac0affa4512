/*
 * Enables vivo push on vivo ROMs running Android M or later and forwards the registration ID to
 * the SDK callback as a PushRegisterBean tagged "vivo_v2". The ID arrives in one of two ways:
 * onStateChanged reads it after turnOnPush succeeds, or VivoPushReceiver posts it as a
 * VivoRegisterEvent. Both routes end in onVivoPushRegistered. EventBus registration happens only
 * when the ROM and version check passes.
 */
package com.cydetec.sdk.push.client.vivo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cydetec.sdk.push.bean.PushRegisterBean;
import com.cydetec.sdk.push.client.BasePushClient;
import com.cydetec.sdk.push.itf.CallBackListener;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.PushUtil;
import com.cydetec.sdk.push.util.RomUtil;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VivoPushClient extends BasePushClient implements IPushActionListener {

    private static final String TAG = "VivoPushClient";

    
    public VivoPushClient(Context context, CallBackListener<PushRegisterBean> callBackListener) {
        super(context, callBackListener);
        isSupportPush = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && RomUtil.isVivo();
        //系统不支持时，就不初始化vivo 推送
        if (!isSupportPush) return;
        try {
            PushClient.getInstance(mContext).initialize();
        }catch (VivoPushException e){
            // An initialize failure is only logged; the isSupport call below still decides
            // support.
            LogImpl.e(TAG,"vivo initialize error",e);
        }
        isSupportPush=PushClient.getInstance(mContext).isSupport();
        // Reached even when isSupport returned false, so receiver posts still arrive here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void registerPushClient() {
        if (!isSupportPush) return;
        StatisticsImpl.onPushOpen(TAG, "registerPushClient", null);
        // Passing this as the listener routes the result to onStateChanged.
        PushClient.getInstance(mContext).turnOnPush(VivoPushClient.this);
    }

    @Override
    public void unregisterPushClient() {
        if (!isSupportPush) return;
        // The turn-off result also arrives in onStateChanged, where state 0 goes through the same
        // registration-ID handling.
        PushClient.getInstance(mContext).turnOffPush(VivoPushClient.this);
    }

    @Override
    public void onStateChanged(int state) {//0 表示成功，其它表示失败
        LogImpl.d(TAG, "onStateChanged,state=" + state);
        if (state == 0) {
            // May return an empty ID, which onVivoPushRegistered filters out.
            String regID = PushClient.getInstance(mContext).getRegId();
            onVivoPushRegistered(new VivoRegisterEvent(regID));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVivoPushRegistered(VivoRegisterEvent event) {
        // Empty IDs are dropped without notifying mCallBack.
        if (TextUtils.isEmpty(event.registerId)) return;
        StatisticsImpl.onPushTokenGet(TAG, "onVivoPushRegistered", event.registerId);
        this.mPushRegisterBean = new PushRegisterBean(PushUtil.getRegisterParam("cookie",event.registerId),"vivo_v2");
        this.mCallBack.onResponse(mPushRegisterBean);
    }
}
