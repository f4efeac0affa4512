package com.prirevio.m_servicer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.lib.network.model.Result;
import com.cydetec.lib.network.service.ServiceGenerator;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.net.api.IMUri;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.push.PushManager;
import com.cydetec.sdk.uc.BkLogin;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.core.ILoginCallBack;
import com.prirevio.m_servicer.bean.AppCMSConfigBean;
import com.prirevio.m_servicer.bean.GetSettingConfigBean;
import com.prirevio.m_servicer.bean.LoginInfoBean;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.prirevio.m_servicer.log.UploadLogManager;
import com.prirevio.m_servicer.net.BeijiaApi;
import com.prirevio.m_servicer.net.UriEnv;
import com.prirevio.m_servicer.sharepreference.SpConfigUtil;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.DebugEnv;
import com.prirevio.m_servicer.utils.ToastUtil;
import com.prirevio.servicer.constant.ConstantInterface;
import com.prirevio.servicer.net.NetHeaderDataUtil;

import retrofit2.Response;

/**
 * The launcher, also re-entered with NEW_TASK|CLEAR_TASK after a log-out: with a stored login and
 * staff info it goes on to the home page, else it opens the login (BkLogin) and, on its ticket, gets
 * and stores the token, the staff info, the settings and the app config. Going on opens IM,
 * subscribes push and registers the log upload, then opens MainActivity and finishes.
 */
public class SplashActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginInfoBean loginInfo = SpUserInfoUtil.getLoginInfo();
        StaffInfoBean staffInfo = SpUserInfoUtil.getStaffInfo();
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.token)
                && staffInfo != null && staffInfo.roleCodes != null && !staffInfo.roleCodes.isEmpty()) {
            enterMain();
        } else {
            login();
        }
    }

    private void login() {
        BkLogin.getInstance().logIn(this, new ILoginCallBack() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                SpUserInfoUtil.saveTicketGrantingTicket(loginResult.ticketGrantingTicket);
                getToken(loginResult.ticketGrantingTicket.id);
            }

            @Override
            public void onFailuer(int errorCode, String errorMsg) {
                ToastUtil.toast(errorMsg);
            }

            @Override
            public void onCancle() {
                finish();
            }
        });
    }

    private void getToken(String ticket) {
        ServiceGenerator.createService(BeijiaApi.class).getToken(ticket)
                .enqueue(new LinkCallbackAdapter<Result<LoginInfoBean>>(this) {
                    @Override
                    public void onResponse(Result<LoginInfoBean> entity, Response<?> response, Throwable throwable) {
                        super.onResponse(entity, response, throwable);
                        if (dataCorrect && entity.data != null && !TextUtils.isEmpty(entity.data.token)) {
                            SpUserInfoUtil.savaLoginInfo(entity.data);
                            getStaffInfo();
                        } else {
                            login();
                        }
                    }
                });
    }

    private void getStaffInfo() {
        ServiceGenerator.createService(BeijiaApi.class).getStaffInfo()
                .enqueue(new LinkCallbackAdapter<Result<StaffInfoBean>>(this) {
                    @Override
                    public void onResponse(Result<StaffInfoBean> entity, Response<?> response, Throwable throwable) {
                        super.onResponse(entity, response, throwable);
                        if (dataCorrect && entity.data != null) {
                            SpUserInfoUtil.saveStaffInfo(entity.data);
                            getSettingConfig();
                        } else {
                            login();
                        }
                    }
                });
    }

    /** The settings and the app config have defaults: a failed call leaves them and goes on. */
    private void getSettingConfig() {
        ServiceGenerator.createService(BeijiaApi.class).getSettingConfig()
                .enqueue(new LinkCallbackAdapter<Result<GetSettingConfigBean>>(this) {
                    @Override
                    public void onResponse(Result<GetSettingConfigBean> entity, Response<?> response, Throwable throwable) {
                        super.onResponse(entity, response, throwable);
                        if (dataCorrect && entity.data != null) {
                            SpConfigUtil.saveAPPSettingConfig(entity.data);
                        }
                        getAppConfig();
                    }
                });
    }

    private void getAppConfig() {
        ServiceGenerator.createService(BeijiaApi.class).getAppConfig()
                .enqueue(new LinkCallbackAdapter<Result<AppCMSConfigBean>>(this) {
                    @Override
                    public void onResponse(Result<AppCMSConfigBean> entity, Response<?> response, Throwable throwable) {
                        super.onResponse(entity, response, throwable);
                        if (dataCorrect && entity.data != null) {
                            SpConfigUtil.saveCMSConfig(entity.data);
                        }
                        enterMain();
                    }
                });
    }

    private void enterMain() {
        LoginInfoBean loginInfo = SpUserInfoUtil.getLoginInfo();
        Context app = getApplicationContext();
        boolean debug = DebugEnv.isDebug();
        IMParam imParam = new IMParam(loginInfo.ucid, debug, imServerEnv(), loginInfo.token, ConstantInterface.IM_APP_ID,
                debug ? ConstantInterface.IM_APP_KEY_TEST : ConstantInterface.IM_APP_KEY_PRODUCT,
                NetHeaderDataUtil.getUserAgent(), DeviceUtil.getUUID(app));
        imParam.cityCode = SpUserInfoUtil.getCityCode();
        ChatUiSdk.openIM(app, imParam);
        PushManager.getInstance().subscribeUserPush(loginInfo.ucid, loginInfo.token);
        UploadLogManager.register();

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * The IM environment of the app's backend: the online, test and development domains have theirs;
     * the preview domain or another host (a backend set by the domain setting) uses the preview
     * environment, which IMUri's settings point at another IM server.
     */
    static int imServerEnv() {
        String domain = UriEnv.getBeijiaUriBase();
        if (UriEnv.DOMAIN_ONLINE.equals(domain)) {
            return IMUri.SERVER_ENV_ONLINE;
        } else if (UriEnv.DOMAIN_DEBUG.equals(domain) || UriEnv.DOMAIN_DEBUG_SECOND.equals(domain)) {
            return IMUri.SERVER_ENV_TEST;
        } else if (UriEnv.DOMAIN_DEVELOP.equals(domain)) {
            return IMUri.SERVER_ENV_DEV;
        }
        return IMUri.SERVER_ENV_PREVIEW;
    }
}
