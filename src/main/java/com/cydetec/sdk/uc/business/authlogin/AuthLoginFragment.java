/*
 * Drives third-party login for the platforms tagged "wb", "wx" and "qq": weiboAuth, wxAuth or
 * qqAuth has AuthLoginManagerImp initialise the platform, InitCallback then starts its login, and
 * AuthLogin picks the platform-specific call. AuthCallback turns the platform result into an
 * openId and access token, through a Weibo info lookup for type 3 or a server token exchange for
 * type 2, and each successful path ends in doAuthLogin posting the credential to the login API.
 * mAuthPlat, mOpenId, mAccessToken and mWXCode carry state between these asynchronous steps.
 * Success goes to the subclass; the bind-phone error code opens the bind-phone page.
 */
package com.cydetec.sdk.uc.business.authlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.AuthTokenResult;
import com.cydetec.sdk.uc.beans.InitialResult;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.WebInfoResult;
import com.cydetec.sdk.uc.business.base.BaseFragment;
import com.cydetec.sdk.uc.business.login.UserLoginFragment;
import com.cydetec.sdk.uc.config.IErrorCode;
import com.cydetec.sdk.uc.log.LogSerVice;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.apis.WBNetWorkManager;
import com.cydetec.sdk.uc.network.apis.WebInfoApi;
import com.cydetec.sdk.uc.network.base.BaseNetWorkManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.router.LoginRouterImp;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.OuathLoginLayout;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 第三方授权登录
 */

public abstract class AuthLoginFragment extends BaseFragment {
    /**
     * Request tags passed to the base-class error handlers; a verification or ticket refresh that
     * comes back with tag 1 re-sends the login, and a ticket refresh with tag 2 repeats the wx
     * token request.
     */
    private int BIZ_TYPE_AUTH_LOGIN = 1;//授权的类型
    private int BIZ_TYPE_AUTH_TOKEN = 2;

    /**
     * 授权登录的PlaForm
     */
    private String mAuthPlat;

    private IAuthCallBack authCallBack;
    private IAuthLogin authLogin;
    private String mOpenId;//第三方的　openId
    private String mAccessToken;//登陆的token
    private String mWXCode;//微信的code

    /**
     * Result of doAuthLogin: on success the spinner stops, the subclass receives the login data
     * and a success event is recorded; on failure the bind-phone code skips the failure record and
     * opens the bind-phone page, while other errors go to the base handler tagged
     * BIZ_TYPE_AUTH_LOGIN.
     */
    private BaseObserver.CallBack<BaseResponse<LoginResult>> mAuthLoginCallBack = new BaseObserver.CallBack<BaseResponse<LoginResult>>() {
        @Override
        public void onSuccess(BaseResponse<LoginResult> result) {
            stopLoading();
            onAuthLoginSuccess(result.data);
            mDataBury.thirdLoginSuccess();
        }

        @Override
        public void onFailure(ResponseException ex) {
            stopLoading();
            if (IErrorCode.ERROR_CODE_BIND_PHONE == ex.errorCode) {
                bindPhone();
            } else {
                mDataBury.loginFailed(ex);
                handleServerException(BIZ_TYPE_AUTH_LOGIN, ex);
            }
        }
    };

    /**
     * 构造函数
     */
    public AuthLoginFragment() {
        // Built once per fragment and handed to the manager on every startAuthLogin; both hold the
        // fragment only weakly.
        authCallBack = new AuthCallback(this);
        authLogin = new AuthLogin(this);
    }

    @Override
    protected String getAccountSystem() {
        // Empty string when no account system is configured.
        return mCfgManager.getAccountSys() != null ? mCfgManager.getAccountSys().id : "";
    }

    @Override
    protected void onVerificationCode(int bizType, String verificationCode) {
        // Only the login request reacts to a verification code; it re-sends doAuthLogin with the
        // openId and token already stored.
        if (BIZ_TYPE_AUTH_LOGIN == bizType) {
            doAuthLogin();
        }
    }

    @Override
    protected void onLoginTicketIdUpdate(int bizType, InitialResult result) {
        // Base handling runs first, then the request matching the tag is retried; getWXToken
        // reuses the stored code.
        super.onLoginTicketIdUpdate(bizType, result);
        if (BIZ_TYPE_AUTH_LOGIN == bizType) {
            doAuthLogin();
        } else if (BIZ_TYPE_AUTH_TOKEN == bizType) {
            getWXToken();
        }
    }

    /**
     * 初始化授权管理器
     *
     * @param activity 活动
     */
    protected void initAuthManager(Activity activity) {
        LoginParam param = mCfgManager.getInitParam();

        if (param != null) {
            AuthLoginManagerImp.getInstance().init(activity, param.getAuthCfgInfo());
        }
    }

    /**
     * wb授权
     *
     * @param activity 活动
     */
    protected void weiboAuth(Activity activity) {
        // The spinner started here is stopped by InitCallback on either outcome.
        showLoading();
        mAuthPlat = "wb";
        //noinspection ConstantConditions
        AuthLoginManagerImp.getInstance().initWB(activity, new InitCallback(this));
    }

    /**
     * wx授权
     *
     * @param activity 活动
     */
    protected void wxAuth(final Activity activity) {
        showLoading();
        mAuthPlat = "wx";
        //noinspection ConstantConditions
        AuthLoginManagerImp.getInstance().initWX(activity, new InitCallback(this));
    }

    /**
     * qq授权
     *
     * @param activity 活动
     */
    protected void qqAuth(final Activity activity) {
        // Unlike the other two entry points, no spinner is shown before initialisation.
        mAuthPlat = "qq";
        //noinspection ConstantConditions
        AuthLoginManagerImp.getInstance().initQQ(activity, new InitCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gives the manager the activity results that platform logins return through;
        // LoginActivity routes its own results to this fragment.
        AuthLoginManagerImp.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * 解除绑定
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the manager's pending work when the fragment goes away.
        AuthLoginManagerImp.getInstance().cancle();
    }

    private void doFailed(Activity activity) {
        ToastUtil.showToastAtCenter(activity, "授权失败");
    }

    private void doWBLogin(Activity activity) {
        AuthLoginManagerImp.getInstance().weiboLogin(activity);
    }

    private void doWXLogin(Activity activity) {
        AuthLoginManagerImp.getInstance().wxLogin(activity);
    }

    private void doQQLogin(Activity activity) {
        AuthLoginManagerImp.getInstance().qqLogin(activity);
    }

    /**
     * Type-3 step: the uid and token from the platform fetch the account info whose idstr later
     * becomes mOpenId.
     */
    private void getWbOpenId(String uid, String token) {
        showLoading();
        BaseObserver<WebInfoResult> baseObserver = new BaseObserver<>(mWebInfoCallBack);
        WBNetWorkManager.getInstance()
                .getService(WebInfoApi.class)
                .getWbInfo(uid, token)
                .compose(WBNetWorkManager.getInstance().applySchedulers(baseObserver));
        mCompositeDisposable.add(baseObserver);
    }

    /**
     * 获取微博OpenId的回调
     */
    BaseObserver.CallBack<WebInfoResult> mWebInfoCallBack = new BaseObserver.CallBack<WebInfoResult>() {
        @Override
        public void onSuccess(WebInfoResult response) {
            stopLoading();
            // Completes the type-3 path; the access token was already stored by AuthCallback
            // before this lookup started.
            mOpenId = response.idstr;
            doAuthLogin();
        }

        @Override
        public void onFailure(ResponseException e) {
            stopLoading();
            // getString needs an attached fragment, so the toast is skipped once the fragment is
            // detached.
            if (isAdded()) {
                ToastUtil.showToastAtCenter(getActivity(), getString(R.string.uc_login_tips_wb_auth_failed));
            }
        }
    };

    /**
     * Empty string when the init param or its auth config is missing.
     */
    private String getBusiness() {
        LoginParam param = mCfgManager.getInitParam();
        if (param != null && param.getAuthCfgInfo() != null) {
            return param.getAuthCfgInfo().getBusiness();
        }

        return "";
    }

    /**
     * 请求微信的token
     */
    private void getWXToken() {
        // Returns silently without a code or platform, which also covers a tag-2 ticket refresh
        // arriving before any code was received.
        if (TextUtils.isEmpty(mWXCode) || TextUtils.isEmpty(mAuthPlat)) {
            return;
        }
        showLoading();
        BaseObserver<BaseResponse<AuthTokenResult>> baseObserver = new BaseObserver<>(mAuthTokenCallBack);
        String business = getBusiness();
        // The server exchanges the code, business and platform for an openId and access token.
        LoginNetWrokManager.getInstance()
                .getService(LoginApi.class)
                .thirdPartToken(mWXCode, business, mAuthPlat)
                .compose(LoginNetWrokManager.getInstance().applySchedulers(baseObserver));
        mCompositeDisposable.add(baseObserver);
    }

    /**
     * 获取token
     */
    private BaseObserver.CallBack<BaseResponse<AuthTokenResult>> mAuthTokenCallBack = new BaseObserver.CallBack<BaseResponse<AuthTokenResult>>() {
        @Override
        public void onSuccess(BaseResponse<AuthTokenResult> result) {
            stopLoading();
            AuthTokenResult data = result.data;
            // A response without data only toasts and does not attempt login.
            if (data != null) {
                mOpenId = data.openId;
                mAccessToken = data.accessToken;
                doAuthLogin();
            } else {
                if (isAdded()) {
                    ToastUtil.showToastAtCenter(getActivity(), getString(R.string.uc_login_bind_token_failed));
                }
            }
        }

        @Override
        public void onFailure(ResponseException e) {
            stopLoading();
            // Tagged BIZ_TYPE_AUTH_TOKEN so a ticket refresh reported for this error repeats the
            // token exchange.
            hadleCommonException(BIZ_TYPE_AUTH_TOKEN, e);
        }
    };

    /**
     * 授权登录
     */
    private void doAuthLogin() {
        // Builds a body shaped like {credential:{business, plat, type, openId, accessToken},
        // mainAuthMethodName, context, accountSystem, loginTicketId}, using whatever openId and
        // token the platform path last stored.
        showLoading();
        HashMap<String, Object> dataJson = new HashMap<>();
        HashMap<String, Object> credential = new HashMap<>();
        credential.put("business", getBusiness());
        credential.put("plat", mAuthPlat);
        credential.put("type", "access_token");
        credential.put("openId", mOpenId);
        credential.put("accessToken", mAccessToken);
        //add captcha
        String captchaToken = getSliderToken();
        if (!TextUtils.isEmpty(captchaToken)) {
            credential.put("captchaToken", captchaToken);
            credential.put("captchaScene", getSceneid());
        }
        HashMap<String, Object> context = new HashMap<>();

        dataJson.put("credential", credential);
        dataJson.put("mainAuthMethodName", "third-party");
        dataJson.put("context", context);
        dataJson.put("accountSystem", getAccountSystem());
        // Read at send time, so a retry after a ticket refresh sends the current value.
        dataJson.put("loginTicketId", mCfgManager.getCfgInfo().loginTicketId);
        // Only a UserLoginFragment has the login-button layout; extra params describing the last
        // view touched there are merged in when one exists.
        if (this instanceof UserLoginFragment) {//登录fragment 才加这个值
            OuathLoginLayout ouathLoginLayout = ((UserLoginFragment) this).getOuathLoginLayout();
            if (ouathLoginLayout != null) {
                if (ouathLoginLayout.getLastTouchView() != null) {
                    BaseNetWorkManager.addExtraParams(dataJson, ouathLoginLayout.getLastTouchView());
                }
            }
        }

        RequestBody requestBody = JsonParamsBuilder.buildParams(dataJson);

        BaseObserver<BaseResponse<LoginResult>> baseObserver = new BaseObserver<>(mAuthLoginCallBack);

        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .login(requestBody)
                .compose(LoginNetWrokManager.getInstance().applySchedulers(baseObserver));
        // Registering the observer lets the fragment dispose this request together with its other
        // subscriptions.
        mCompositeDisposable.add(baseObserver);
    }

    /**
     * 授权登录成功
     *
     * @param data 登录结果
     */
    protected abstract void onAuthLoginSuccess(LoginResult data);

    /**
     * 跳转绑定手机号
     */
    private void bindPhone() {
        // auth_plat tells the bind-phone page which platform the login came from; LoginActivity
        // skips the ticket refresh for this fragment id.
        Bundle data = new Bundle();
        data.putString("auth_plat", mAuthPlat);
        data.putString("fragment_id", "fragment_user_bind_phone");
        LoginRouterImp.getInstance().turnToPage(getActivity(), "activity_gloabel_login", data);
    }

    /**
     * Receives the platform result: type 3 is a Weibo SDK Oauth2AccessToken, type 2 a code string
     * and type 1 a JSONObject, and each cast relies on the manager sending the matching type.
     */
    private static class AuthCallback implements IAuthCallBack {
        private final WeakReference<AuthLoginFragment> mWeakFragment;

        public AuthCallback(AuthLoginFragment fragment) {
            mWeakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(int resultType, Object result) {
            // Through the weak reference, a fragment that is already gone simply drops the late
            // result.
            if (mWeakFragment == null || mWeakFragment.get() == null) {
                return;
            }
            if (3 == resultType) {//微博
                Oauth2AccessToken accessToken = (Oauth2AccessToken) result;
                mWeakFragment.get().mAccessToken = accessToken.getAccessToken();
                String uid = accessToken.getUid();
                mWeakFragment.get().getWbOpenId(uid, mWeakFragment.get().mAccessToken);
            } else if (2 == resultType) {//微信
                mWeakFragment.get().mWXCode = (String) result;
                mWeakFragment.get().getWXToken();
            } else if (1 == resultType) {//QQ
                JSONObject jsonObject = (JSONObject) result;
                // optString yields an empty string for a missing key rather than null.
                mWeakFragment.get().mOpenId = jsonObject.optString("openid");
                mWeakFragment.get().mAccessToken = jsonObject.optString("access_token");
                mWeakFragment.get().doAuthLogin();
            }
        }

        @Override
        public void onFailed(int platform) {
            if (mWeakFragment == null || mWeakFragment.get() == null) {
                return;
            }
            if (mWeakFragment.get().isAdded()) {
                ToastUtil.showToastAtCenter(mWeakFragment.get().getContext(), mWeakFragment.get().getString(R.string.uc_login_tips_auth_failed));
            }
            // The failure is also uploaded as a log entry keyed by the fragment id, for example
            // value authCallBack_onFailed_platform=:2 for platform 2.
            Map<String, String> userAdditionalInfoParams = new HashMap<>();
            userAdditionalInfoParams.put(mWeakFragment.get().getFragmentId(), "authCallBack_onFailed_platform=:" + platform);
            LogSerVice.getsInstance().uploadLoginfo(userAdditionalInfoParams);
        }
    }

    /**
     * Dispatches the platform login chosen by the manager: types 3, 2 and 1 map to wb, wx and qq,
     * and zero, negative or any other type shows the failure toast.
     */
    private static class AuthLogin implements IAuthLogin {
        private final WeakReference<AuthLoginFragment> mWeakFragment;

        public AuthLogin(AuthLoginFragment fragment) {
            mWeakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void authLogin(int loginType, Activity activity) {
            if (mWeakFragment == null || mWeakFragment.get() == null) {
                return;
            }
            if (loginType > 0) {
                switch (loginType) {
                    case 3://微博
                        mWeakFragment.get().doWBLogin(activity);
                        break;
                    case 2://微信
                        mWeakFragment.get().doWXLogin(activity);
                        break;
                    case 1://QQ
                        mWeakFragment.get().doQQLogin(activity);
                        break;
                    default:
                        mWeakFragment.get().doFailed(activity);
                        break;
                }
            } else {
                mWeakFragment.get().doFailed(activity);
            }
        }
    }

    /**
     * Result of the platform initialisation started by weiboAuth, wxAuth or qqAuth.
     */
    private static class InitCallback implements IInitCallBack {
        private final WeakReference<AuthLoginFragment> mWeakFragment;

        public InitCallback(AuthLoginFragment fragment) {
            mWeakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(Activity activity, int loginType) {
            if (mWeakFragment == null || mWeakFragment.get() == null) {
                return;
            }
            // On success the login starts with this fragment's two callbacks, then the spinner
            // from the entry point is stopped.
            AuthLoginManagerImp.getInstance().startAuthLogin(activity, loginType, mWeakFragment.get().authCallBack, mWeakFragment.get().authLogin);
            mWeakFragment.get().stopLoading();
        }

        @Override
        public void onFailed(int loginType) {
            if (mWeakFragment == null || mWeakFragment.get() == null) {
                return;
            }
            mWeakFragment.get().stopLoading();
            if (mWeakFragment.get().isAdded()) {
                ToastUtil.showToastAtCenter(mWeakFragment.get().getContext(), mWeakFragment.get().getString(R.string.uc_login_tips_auth_failed));
            }
        }
    }
}
