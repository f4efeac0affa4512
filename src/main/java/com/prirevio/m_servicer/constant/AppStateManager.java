/*
 * Handles a lost login. For error code 401 it logs the stored ticket out through BkLogin when a
 * ticket id exists, and then, on every path, runs loginError. loginError tears down notifications,
 * IM, push and stored preferences and restarts at SplashActivity in a fresh task. Both logout
 * callbacks end in loginError, so local cleanup does not depend on the remote logout succeeding.
 */
package com.prirevio.m_servicer.constant;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.prirevio.m_servicer.activity.SplashActivity;
import com.prirevio.m_servicer.sharepreference.SPManager;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.LibConfig;
import com.prirevio.m_servicer.utils.ToastUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.push.PushManager;
import com.cydetec.sdk.uc.BkLogin;
import com.cydetec.sdk.uc.core.ILogOutCallBack;

/**
 * @ClassName m_servicer-android
 * @Description 处理APP登录状态异常时需要干的事情
 */
public class AppStateManager {

    /**
     * 服务器拦截，一般是token过期
     *
     * @param errorCode
     */
    public static void onTokenIntercept(int errorCode) {

        // Only 401 triggers anything; any other code returns with no effect.
        if (errorCode == 401) {
            // Remote logout needs the ticket id; with no ticket or no id the logout is skipped and
            // cleanup runs straight away.
            if(SpUserInfoUtil.getLoginTicketInfo()!= null && SpUserInfoUtil.getLoginTicketInfo().id!= null){
                BkLogin.getInstance().logOut(LibConfig.getContext(), SpUserInfoUtil.getLoginTicketInfo().id, new ILogOutCallBack() {
                    @Override
                    public void onSuccess() {
                        loginError();
                    }

                    @Override
                    public void onFailuer(int errorCode, String errorMessage) {
                        ToastUtil.toast(errorMessage);
                        loginError();
                    }
                });
            } else {
                loginError();
            }
        }
    }


    /**
     * 清除通知、IM、推送和本地数据，然后回到启动页
     */
    public static void loginError() {
        NotificationManager  notify =  (NotificationManager) LibConfig.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notify.cancelAll();
        ChatUiSdk.closeIM();
        PushManager.getInstance().unSubscribePush();
        BkLogin.getInstance().quitLoginPage();
        // Stored data is cleared before the restart, so the splash screen starts without the old
        // login data.
        SPManager.getInstance().clearAll();
        Intent intent = new Intent(LibConfig.getContext(), SplashActivity.class);
        // NEW_TASK lets the start work from the context LibConfig returns, which need not be an
        // activity. CLEAR_TASK drops the existing back stack, so Back cannot return to screens
        // from the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LibConfig.getContext().startActivity(intent);
    }
}
