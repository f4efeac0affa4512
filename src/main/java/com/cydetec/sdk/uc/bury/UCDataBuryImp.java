package com.cydetec.sdk.uc.bury;

import android.app.Application;

import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends each event as JSON {event, value, service, clientSource, timeStamp} by POST to the
 * LoginParam's digServer. Before init (no digServer) and after release events are dropped.
 */
public class UCDataBuryImp implements IUCDataBury {
    private static final String TAG = "UCDataBury";
    private static volatile UCDataBuryImp sInstance;
    private OkHttpClient mClient;
    private LoginParam mLoginParam;

    private UCDataBuryImp() {
    }

    public static UCDataBuryImp getInstance() {
        if (sInstance == null) {
            synchronized (UCDataBuryImp.class) {
                if (sInstance == null) {
                    sInstance = new UCDataBuryImp();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init(Application application, LoginParam loginParam) {
        mLoginParam = loginParam;
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
    }

    @Override
    public void release() {
        mLoginParam = null;
    }

    private void send(String event, Object value) {
        LoginParam param = mLoginParam;
        if (param == null || mClient == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("event", event);
            json.put("value", value);
            json.put("service", param.getService());
            json.put("clientSource", param.getClientSource());
            json.put("timeStamp", System.currentTimeMillis());
            Request request = new Request.Builder().url(param.getDigServer())
                    .post(RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json.toString()))
                    .build();
            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.w(TAG, "event not sent: " + event, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        } catch (Exception e) {
            LogUtil.w(TAG, "event not sent: " + event, e);
        }
    }

    @Override
    public void accountLoginShow() {
        send("account_login_show", null);
    }

    @Override
    public void phoneLoginShow() {
        send("phone_login_show", null);
    }

    @Override
    public void oneLoginShow() {
        send("one_login_show", null);
    }

    @Override
    public void registerShow() {
        send("register_show", null);
    }

    @Override
    public void bindPhoneShow() {
        send("bind_phone_show", null);
    }

    @Override
    public void onVerifyDlgShow() {
        send("verify_dlg_show", null);
    }

    @Override
    public void loginBtnClick(String type) {
        send("login_btn_click", type);
    }

    @Override
    public void oneKeyLoginBtnClick(String type) {
        send("one_key_login_btn_click", type);
    }

    @Override
    public void thirdLoginIconClick(String plat) {
        send("third_login_icon_click", plat);
    }

    @Override
    public void forgetPwdBtnClick() {
        send("forget_pwd_btn_click", null);
    }

    @Override
    public void oneLoginOtherLoginClick() {
        send("one_login_other_login_click", null);
    }

    @Override
    public void oneLoginQuitByUser() {
        send("one_login_quit_by_user", null);
    }

    @Override
    public void smsGetSuccess() {
        send("sms_get_success", null);
    }

    @Override
    public void authCaptchaSuccess() {
        send("auth_captcha_success", null);
    }

    @Override
    public void accountPwdLoginSuccess() {
        send("account_pwd_login_success", null);
    }

    @Override
    public void phoneCodeLoginSuccess() {
        send("phone_code_login_success", null);
    }

    @Override
    public void thirdLoginSuccess() {
        send("third_login_success", null);
    }

    @Override
    public void loginFailed(ResponseException e) {
        send("login_failed", e != null ? e.errorCode + ":" + e.errorMsg : null);
    }
}
