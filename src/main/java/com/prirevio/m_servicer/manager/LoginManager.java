/*
 * Logs the user out: asks the login SDK to end the session, then tears down local state and
 * restarts the app at SplashActivity. Online, the local teardown runs only after the SDK reports
 * success; offline, it runs at once after a toast, so without a network the user is signed out
 * locally anyway. The teardown also fires a server staff-logout request without waiting for its
 * result.
 */
package com.prirevio.m_servicer.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.prirevio.m_servicer.activity.SplashActivity;
import com.prirevio.m_servicer.net.BeijiaApi;
import com.prirevio.m_servicer.sharepreference.SPManager;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.LibConfig;
import com.prirevio.m_servicer.utils.NetUtils;
import com.prirevio.m_servicer.utils.ToastUtil;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.lib.network.model.Result;
import com.cydetec.lib.network.service.ServiceGenerator;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.push.PushManager;
import com.cydetec.sdk.uc.BkLogin;
import com.cydetec.sdk.uc.core.ILogOutCallBack;

import retrofit2.Response;

public class LoginManager {
    private static LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void logOut(Context mContext) {
        // No context or no stored login ticket means there is no session to end, so nothing
        // happens.
        if (mContext == null || SpUserInfoUtil.getLoginTicketInfo() == null) {
            return;
        }
        if (!NetUtils.isnetwork(mContext)) {
            ToastUtil.toast("网络错误，稍后重试");
            natvieLoginOut(mContext);
            return;
        }

        BkLogin.getInstance().logOut(mContext, SpUserInfoUtil.getLoginTicketInfo().id, new ILogOutCallBack() {
            @Override
            public void onSuccess() {
                natvieLoginOut(mContext);
            }

            @Override
            public void onFailuer(int statusCode, String tips) {
                // On failure only the tip is shown and local state stays, so the user remains
                // logged in.
                ToastUtil.toast(tips);
            }
        });
    }

    private void natvieLoginOut(Context mContext) {
        // 重置水洗模块的数据
        WashManager.getInstance().clear();
        // The request is enqueued and the teardown continues at once; its response is not used
        // here.
        staffLogout(mContext);
        //清除所有通知栏推送
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        ChatUiSdk.closeIM();
        PushManager.getInstance().unSubscribePush();
        BkLogin.getInstance().quitLoginPage();
        // All preferences are cleared only after the wash, IM, push and login-page steps above
        // have run.
        SPManager.getInstance().clearAll();

        Intent intent = new android.content.Intent(LibConfig.getContext(), SplashActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK; combined, they drop the existing
        // activity stack so Back cannot return to logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LibConfig.getContext().startActivity(intent);
    }

    private void staffLogout(final Context mContext) {
        ServiceGenerator.createService(BeijiaApi.class).getStaffLogout()
                .enqueue(new LinkCallbackAdapter<Result>(mContext) {
            @Override
            public void onResponse(Result entity, Response<?> response, Throwable throwable) {
                super.onResponse(entity, response, throwable);
            }
        });

    }
}
