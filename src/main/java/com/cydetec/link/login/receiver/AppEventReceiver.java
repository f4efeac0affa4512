package com.cydetec.link.login.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prirevio.m_servicer.constant.AppStateManager;
import com.prirevio.m_servicer.utils.ToastUtil;

/**
 * Receives the network layer's broadcasts (LinkCallbackAdapter): "com.cydetec.alliance.logout" (the
 * login is no longer valid) and "com.cydetec.alliance.preview" (a preview version); both show the
 * tip they carry and log the user out.
 */
public class AppEventReceiver extends BroadcastReceiver {
    public static final String ACTION_LOGOUT = "com.cydetec.alliance.logout";
    public static final String ACTION_PREVIEW = "com.cydetec.alliance.preview";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_LOGOUT.equals(intent.getAction()) && !ACTION_PREVIEW.equals(intent.getAction())) {
            return;
        }
        String tip = intent.getStringExtra("data");
        if (!TextUtils.isEmpty(tip)) {
            ToastUtil.toast(tip);
        }
        AppStateManager.onTokenIntercept(401);
    }
}
