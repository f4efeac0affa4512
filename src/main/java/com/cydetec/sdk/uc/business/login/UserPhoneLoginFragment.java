/*
 * Implements the SMS-code login page shown inside UserLoginFragment, where the phone number typed
 * into authCodeLayout and the code in cetAuthCode drive two flows. "Get code" passes the agreement
 * gate and calls getSmsCode. "Login" passes the same gate and posts a "phone-code" credential
 * through LoginApi, and the reply lands in mLoginCallBack. Failures go to handleServerException
 * with BIZ_TYPE_SMS or BIZ_TYPE_LOGIN, and onVerificationCode and onLoginTicketIdUpdate re-run the
 * step that matches that type. The phone number moves between this page and the password page
 * through the parent's switch callback and the "phone_num" argument.
 */
package com.cydetec.sdk.uc.business.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.InitialResult;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.beans.ProtocolInfo;
import com.cydetec.sdk.uc.beans.SmsResult;
import com.cydetec.sdk.uc.business.base.BaseUserFragment;
import com.cydetec.sdk.uc.business.base.IFragmentSwitchCallback;
import com.cydetec.sdk.uc.business.base.ISmsCallBack;
import com.cydetec.sdk.uc.business.login.dialog.LoginDialogUtil;
import com.cydetec.sdk.uc.config.IErrorCode;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseNetWorkManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.util.EncryptUtil;
import com.cydetec.sdk.uc.util.LogUtil;
import com.cydetec.sdk.uc.util.StringUtils;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.AuthCodeLayout;
import com.cydetec.sdk.uc.view.ClearableEditTextView;

import java.util.HashMap;

import okhttp3.RequestBody;

public class UserPhoneLoginFragment extends BaseUserFragment {

    private static final String TAG = "UserPhoneLoginFragment";
    private TextView tvPwdLogin;
    private AuthCodeLayout authCodeLayout;
    private ClearableEditTextView cetAuthCode;
    private TextView tvLogin;

    // 业务类型（1.登录 2 短信）
    private static final int BIZ_TYPE_LOGIN = 1;
    private static final int BIZ_TYPE_SMS = 2;
    /**
     * Read from page config key "user_account_login_enable" and defaults to true; when false, the
     * link to password login is hidden.
     */
    private boolean accountLoginEnable = true;

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_user_phone_login;
    }

    @Override
    public String getFragmentId() {
        return "fragment_user_phone_login";
    }

    @Override
    public void initView(final View root) {
        super.initView(root);
        PageCfgInfo pageCfgInfo = mCfgManager.queryPageCfg(getFragmentId());
        if (pageCfgInfo != null && pageCfgInfo.cfgInfo != null) {
            Bundle bundle = pageCfgInfo.cfgInfo;
            accountLoginEnable = bundle.getBoolean("user_account_login_enable", true);
        }
        tvPwdLogin = root.findViewById(R.id.uc_tv_pwd_login);
        tvPwdLogin.setOnClickListener(onClickListener);
        tvPwdLogin.setVisibility(accountLoginEnable ? View.VISIBLE : View.GONE);

        authCodeLayout = root.findViewById(R.id.uc_login_acl);
        authCodeLayout.setAuthCodeViewListener(new AuthCodeLayout.AuthCodeViewStateListener() {
            @Override
            public void onClick(View view) {
                getAuthCodeClick();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean phoneNumVerified = StringUtils.isPhoneNum(authCodeLayout.getAuthCode());
                if (phoneNumVerified) {
                    if (cetAuthCode.getInputText().length() > 0) {
                        tvLogin.setEnabled(true);
                    } else {
                        tvLogin.setEnabled(false);
                    }
                } else {
                    tvLogin.setEnabled(false);
                }
            }
        });
        // The get-code button starts disabled.
        authCodeLayout.disAbleAuthCodeView();
        cetAuthCode = root.findViewById(R.id.uc_login_cet_authcode);
        cetAuthCode.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    boolean phoneNumVerified = StringUtils.isPhoneNum(authCodeLayout.getAuthCode());
                    if (phoneNumVerified) {
                        tvLogin.setEnabled(true);
                    } else {
                        tvLogin.setEnabled(false);
                    }
                } else {
                    tvLogin.setEnabled(false);
                }
            }
        });
        tvLogin = root.findViewById(R.id.uc_login_tv_login);
        tvLogin.setOnClickListener(onClickListener);

        mDataBury.phoneLoginShow();
    }

    /**
     * If the agreement is unchecked, the button is re-enabled with its "get" label straight away,
     * even while the dialog is open. Confirming the dialog ticks the box, starts the countdown and
     * sends the request. If the agreement is already checked, the request is sent without a
     * countdown call here.
     */
    private void getAuthCodeClick() {
        if (!isCheckBoxChecked()) {
            ProtocolInfo config = getProtocolInfo();
            if (config != null) {
                if (TextUtils.isEmpty(config.sdkProtocol)) {
                    ToastUtil.showToastAtCenter(getContext(), getResources().getString(R.string.uc_login_agreement_uncheck));
                } else {
                    LoginDialogUtil.showLoginAgreementDialog(getContext(), config, () -> {
                        setCheckBoxChecked();
                        authCodeLayout.startCountDown();
                        queryAuthCode();
                    });
                }
            } else {
                ToastUtil.showToastAtCenter(getContext(), getResources().getString(R.string.uc_login_agreement_uncheck));
            }
            authCodeLayout.enableAuthCodeView(true, getString(R.string.uc_login_authcode_get));
        } else {
            queryAuthCode();
        }
    }

    /**
     * An invalid number sends nothing and only re-enables the button. On success in a dev
     * environment, the returned securityCode is filled into the code field.
     */
    private void queryAuthCode() {
        String authCode = authCodeLayout.getAuthCode();
        boolean phoneNumVerified = verifyPhoneNum(authCode);
        if (phoneNumVerified) {
            showLoading();
            getSmsCode("sms", "WHEN_LOGIN", authCode, new ISmsCallBack() {
                @Override
                public void onSuccess(SmsResult smsResult) {
                    stopLoading();
                    ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_sms_send_success), Toast.LENGTH_LONG);
                    if (isDevEnv()) {
                        cetAuthCode.setText(smsResult.securityCode);
                    }
                    mDataBury.smsGetSuccess();
                }

                @Override
                public void onFailure(ResponseException e) {
                    stopLoading();
                    handleServerException(BIZ_TYPE_SMS, e);
                    // 错误码 40002 时不恢复"获取"按钮
                    if (IErrorCode.ERROR_CODE_SLIDER_AUTH != e.errorCode) {
                        authCodeLayout.enableAuthCodeView(true);
                    }
                }
            });
        } else {
            authCodeLayout.enableAuthCodeView(true);
        }
    }

    /**
     * Set by the parent so that the password link can ask it to switch pages; when it is null, the
     * link does nothing.
     */
    private IFragmentSwitchCallback mFrgmentCallback;

    public void setFrgmentCallback(IFragmentSwitchCallback mCallback) {
        this.mFrgmentCallback = mCallback;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
            if (v.getId() == R.id.uc_login_tv_login) {
                mDataBury.loginBtnClick("click_phonecode_login");
                doLogin();
            } else if (v.getId() == R.id.uc_tv_pwd_login) {
                if (mFrgmentCallback != null) {
                    HashMap<String, Object> data = new HashMap<>();
                    // Carries the number typed here so that the password page can prefill it.
                    data.put("phone_num", authCodeLayout.getAuthCode());
                    // 1: 切换到密码登录
                    mFrgmentCallback.onSwitchFragment(IFragmentSwitchCallback.TYPE_ACCOUNT_LOGIN, data);
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d("ckTrac", " User_Phone onActivityCreated:");
        // Prefills the phone from the "phone_num" argument on first creation.
        initAccount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK clears both the phone and code fields; other results
        // are ignored.
        if (1 == requestCode && resultCode == Activity.RESULT_OK) {
            authCodeLayout.setAuthCode("");
            cetAuthCode.setText("");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d("ckTrac", " User_Phone onHiddenChanged:" + hidden);
        // The parent writes "phone_num" before showing this page, so reading it again on un-hide
        // picks up the number from the password page.
        if (!hidden) {
            initAccount();
        }
    }

    /**
     * An absent key leaves the current input untouched.
     */
    private void initAccount() {
        Bundle bundle = getArguments();
        LogUtil.d("ckTrac", " User_Phone initAccount:" + bundle);
        if (bundle != null) {
            String accoutAccount = bundle.getString("phone_num");
            if (accoutAccount != null) {
                authCodeLayout.setAuthCode(accoutAccount);
            }
        }
    }

    /**
     * Runs the same agreement gate as the parent's platform tap; without a usable protocol it only
     * toasts.
     */
    private void doLogin() {
        if (!isCheckBoxChecked()) {
            ProtocolInfo config = getProtocolInfo();
            if (config != null) {
                if (TextUtils.isEmpty(config.sdkProtocol)) {
                    ToastUtil.showToastAtCenter(getContext(), getResources().getString(R.string.uc_login_agreement_uncheck));
                    return;
                }
                LoginDialogUtil.showLoginAgreementDialog(getContext(), config, () -> {
                    setCheckBoxChecked();
                    performLogin();
                });
            } else {
                ToastUtil.showToastAtCenter(getContext(), getResources().getString(R.string.uc_login_agreement_uncheck));
            }
        } else {
            performLogin();
        }
    }

    /**
     * Precondition: config info and its publicKey must be non-null, since both are read without
     * checks. An invalid phone number sends nothing and shows no loading.
     */
    private void performLogin() {
        String authCode = authCodeLayout.getAuthCode();
        boolean phoneNumVerified = verifyPhoneNum(authCode);
        if (phoneNumVerified) {
            showLoading();
            HashMap<String, Object> map = new HashMap<>();
            HashMap<String, Object> credentialMap = new HashMap<>();
            boolean appEncrypt = false;
            // Encryption applies only when appEncrypt is exactly "true"; "TRUE" or an empty value
            // sends the plain number without encodePhoneVersion.
            if (!TextUtils.isEmpty(mCfgManager.getCfgInfo().publicKey.appEncrypt)) {
                appEncrypt = mCfgManager.getCfgInfo().publicKey.appEncrypt.equals("true");
            }
            credentialMap.put("phoneNum", appEncrypt ? EncryptUtil.encrypt(authCode, mCfgManager.getCfgInfo().publicKey.key) : authCode);
            if (appEncrypt) {
                credentialMap.put("encodePhoneVersion", mCfgManager.getCfgInfo().publicKey.version);
            }
            // The SMS code is always sent unencrypted.
            credentialMap.put("code", cetAuthCode.getInputText());
            String sliderToken = getSliderToken();
            // The captcha token and scene are attached together, and only when a slider token
            // exists.
            if (!TextUtils.isEmpty(sliderToken)) {
                credentialMap.put("captchaToken", sliderToken);
                credentialMap.put("captchaScene", getSceneid());
            }

            HashMap<String, Object> contextMap = new HashMap<>();
            map.put("credential", credentialMap);
            map.put("mainAuthMethodName", "phone-code");
            map.put("context", contextMap);
            map.put("accountSystem", getAccountSystem());
            map.put("loginTicketId", mCfgManager.getCfgInfo().loginTicketId);
            BaseNetWorkManager.addExtraParams(map, tvLogin);
            LoginApi loginApi = LoginNetWrokManager.getInstance().getService(LoginApi.class);
            RequestBody requestBody = JsonParamsBuilder.buildParams(map);
            BaseObserver<BaseResponse<LoginResult>> observer = new BaseObserver<>(mLoginCallBack);
            loginApi.login(requestBody).compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
            // The observer is added to mCompositeDisposable so that the request is tied to this
            // fragment's subscriptions.
            mCompositeDisposable.add(observer);
        }
    }

    private BaseObserver.CallBack<BaseResponse<LoginResult>> mLoginCallBack = new BaseObserver.CallBack<BaseResponse<LoginResult>>() {
        @Override
        public void onSuccess(BaseResponse<LoginResult> response) {
            stopLoading();
            // Success only reports the result; this page does not close the screen itself.
            mLogin.noticeLoginSuccess(response.data);
            mDataBury.phoneCodeLoginSuccess();
        }

        @Override
        public void onFailure(ResponseException e) {
            stopLoading();
            mDataBury.loginFailed(e);
            handleServerException(BIZ_TYPE_LOGIN, e);
        }
    };

    @Override
    public ProtocolInfo getProtocolInfo() {
        // Returns the "login" protocol entry, or null when config or its protocol map is missing,
        // which makes the agreement gates show a toast.
        return mCfgManager.getCfgInfo() != null && mCfgManager.getCfgInfo().protocols != null ?
                mCfgManager.getCfgInfo().protocols.get("login") : null;
    }

    @Override
    protected void onVerificationCode(int biz, String verificationCode) {
        // Retries the step that raised the error; a retried login passes through the agreement
        // gate again.
        if (BIZ_TYPE_SMS == biz) {
            queryAuthCode();
        } else if (BIZ_TYPE_LOGIN == biz) {
            doLogin();
        }
    }

    @Override
    protected void onLoginTicketIdUpdate(int biz, InitialResult result) {
        if (BIZ_TYPE_LOGIN == biz) {
            doLogin();
        } else if (BIZ_TYPE_SMS == biz) {
            queryAuthCode();
        }
    }

    @Override
    protected String getPhone() {
        // Before the view exists this returns an empty string rather than null.
        return authCodeLayout != null ? authCodeLayout.getAuthCode() : "";
    }

}
