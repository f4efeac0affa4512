/*
 * Drives phone number plus SMS code login for the agent screen. The phone number is read from
 * AuthCodeLayout through getAuthCode(), and the code comes from cetAuthCode. The login button is
 * enabled only while the number passes StringUtils.isPhoneNum and the code is non-empty; both text
 * listeners test both conditions. SMS requests go through the inherited getSmsCode and login goes
 * through LoginApi. Failures are handed to handleServerException with a biz type, and the base
 * class calls onVerificationCode or onLoginTicketIdUpdate with that type so the same action is
 * repeated. A link asks the host to switch to account login.
 */
package com.cydetec.sdk.uc.business.login;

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
import com.cydetec.sdk.uc.business.base.BaseAgentFragment;
import com.cydetec.sdk.uc.business.base.IFragmentSwitchCallback;
import com.cydetec.sdk.uc.business.base.ISmsCallBack;
import com.cydetec.sdk.uc.config.IErrorCode;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseNetWorkManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.util.EncryptUtil;
import com.cydetec.sdk.uc.util.StringUtils;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.AuthCodeLayout;
import com.cydetec.sdk.uc.view.ClearableEditTextView;

import java.util.HashMap;

import okhttp3.RequestBody;

public class AgentPhoneLoginFragment extends BaseAgentFragment {
    private TextView tvAccountLogin;
    private AuthCodeLayout authCodeLayout;
    private ClearableEditTextView cetAuthCode;
    private boolean accountLoginEnable = true;
    private TextView tvLogin;
    private IFragmentSwitchCallback mFrgmentCallback;
    /**
     * Biz types tag each failing request so the retry hooks below know whether to resend the SMS
     * or repeat the login.
     */
    private static final int BIZ_TYPE_SMS = 1;
    private static final int BIZ_TYPE_LOGIN = 2;
    /**
     * Shared login callback. The loading state ends on both paths, and on success response.data is
     * handed to mLogin.
     */
    private BaseObserver.CallBack<BaseResponse<LoginResult>> mLoginCallBack = new BaseObserver.CallBack<BaseResponse<LoginResult>>() {
        @Override
        public void onSuccess(BaseResponse<LoginResult> response) {
            stopLoading();
            mLogin.noticeLoginSuccess(response.data);
        }

        @Override
        public void onFailure(ResponseException e) {
            stopLoading();
            handleServerException(BIZ_TYPE_LOGIN, e);
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                return;
            }
            if (v.getId() == R.id.uc_login_tv_login) {
                doLogin();
            } else if (v.getId() == R.id.uc_tv_pwd_login) {
                // Without a registered callback the account-login link does nothing.
                if (mFrgmentCallback != null) {
                    // 切换到账号密码登录
                    mFrgmentCallback.onSwitchFragment(IFragmentSwitchCallback.TYPE_ACCOUNT_LOGIN, null);
                }
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_agent_phone_login;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        PageCfgInfo pageCfgInfo = mCfgManager.queryPageCfg(getFragmentId());
        if (pageCfgInfo != null && pageCfgInfo.cfgInfo != null) {
            // When the config has no entry under this key, the account-login link stays visible.
            accountLoginEnable = pageCfgInfo.cfgInfo.getBoolean("user_account_login_enable", true);
        }
        tvAccountLogin = view.findViewById(R.id.uc_tv_pwd_login);
        tvAccountLogin.setOnClickListener(onClickListener);
        tvAccountLogin.setVisibility(accountLoginEnable ? View.VISIBLE : View.GONE);
        tvAccountLogin.setOnClickListener(onClickListener);
        authCodeLayout = view.findViewById(R.id.uc_login_acl);
        authCodeLayout.setAuthCodeViewListener(new AuthCodeLayout.AuthCodeViewStateListener() {
            @Override
            public void onClick(View view) {
                queryAuthCode();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getAuthCode() yields the phone input here, the same value queryAuthCode sends.
                // For example, a valid number with an empty code field leaves the button disabled.
                if (StringUtils.isPhoneNum(authCodeLayout.getAuthCode())) {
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
        authCodeLayout.disAbleAuthCodeView();
        cetAuthCode = view.findViewById(R.id.uc_login_cet_authcode);
        cetAuthCode.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the phone listener, so the button state is right whichever field is
                // filled last.
                if (s.length() > 0) {
                    if (StringUtils.isPhoneNum(authCodeLayout.getAuthCode())) {
                        tvLogin.setEnabled(true);
                    } else {
                        tvLogin.setEnabled(false);
                    }
                } else {
                    tvLogin.setEnabled(false);
                }

            }
        });
        tvLogin = view.findViewById(R.id.uc_login_tv_login);
        tvLogin.setOnClickListener(onClickListener);
    }


    /**
     * Validates the number, then requests a login SMS. The get-code view is re-enabled whenever
     * the request cannot go ahead or fails for a reason other than slider auth.
     */
    private void queryAuthCode() {
        String phoneNum = authCodeLayout.getAuthCode();
        if (verifyPhoneNum(phoneNum)) {
            showLoading();
            getSmsCode("sms", "WHEN_LOGIN", phoneNum, new ISmsCallBack() {
                @Override
                public void onSuccess(SmsResult smsResult) {
                    stopLoading();
                    ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_sms_send_success), Toast.LENGTH_LONG);
                    // In the dev environment the returned securityCode is filled in automatically,
                    // so the SMS does not have to be read.
                    if (isDevEnv()) {
                        cetAuthCode.setText(smsResult.securityCode);
                    }
                }

                @Override
                public void onFailure(ResponseException e) {
                    stopLoading();
                    handleServerException(BIZ_TYPE_SMS, e);
                    // On a slider-auth error the get-code view stays disabled. After verification,
                    // onVerificationCode with BIZ_TYPE_SMS calls this method again.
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
     * The agreement check comes before the number check, so an unchecked box is reported even when
     * the number is invalid. The SMS code itself is sent as typed.
     */
    private void doLogin() {
        String phoneNum = authCodeLayout.getAuthCode();
        if (!isCheckBoxChecked()) {
            ToastUtil.showToastAtCenter(getActivity(), getResources().getString(R.string.uc_login_agreement_uncheck));
            return;
        }
        if (verifyPhoneNum(phoneNum)) {
            showLoading();
            HashMap<String, Object> params = new HashMap<>();
            HashMap<String, Object> credential = new HashMap<>();
            // Encryption applies only when appEncrypt is exactly "true". For example, "TRUE" or an
            // empty value sends the plain number, and no encodePhoneVersion is added.
            boolean isEncodeParam = !TextUtils.isEmpty(mCfgManager.getCfgInfo().publicKey.appEncrypt) && mCfgManager.getCfgInfo().publicKey.appEncrypt.equals("true");
            credential.put("phoneNum", isEncodeParam ? EncryptUtil.encrypt(phoneNum, mCfgManager.getCfgInfo().publicKey.key) : phoneNum);
            if (isEncodeParam) {
                credential.put("encodePhoneVersion", mCfgManager.getCfgInfo().publicKey.version);
            }
            credential.put("code", cetAuthCode.getInputText());
            // A slider token exists only after slider verification. Otherwise the captcha fields
            // are left out of the credential.
            String sliderCode = getSliderToken();
            if (!TextUtils.isEmpty(sliderCode)) {
                credential.put("captchaToken", sliderCode);
                credential.put("captchaScene", getSceneid());
            }
            HashMap<String, Object> loginContext = new HashMap<>();
            params.put("credential", credential);
            params.put("mainAuthMethodName", "phone-code");
            params.put("context", loginContext);
            params.put("accountSystem", getAccountSystem());
            params.put("loginTicketId", mCfgManager.getCfgInfo().loginTicketId);
            // addExtraParams works on the map before it is serialised, so anything it adds ends up
            // in the JSON body.
            BaseNetWorkManager.addExtraParams(params, tvLogin);
            RequestBody responseBody = JsonParamsBuilder.buildParams(params);
            BaseObserver observer = new BaseObserver<>(mLoginCallBack);
            LoginNetWrokManager.getInstance().getService(LoginApi.class).login(responseBody).compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
            // The observer is tracked in the composite so the request can be disposed together
            // with the fragment's other requests.
            mCompositeDisposable.add(observer);
        }
    }


    @Override
    public ProtocolInfo getProtocolInfo() {
        // Falls back to null when there is no config info or protocols map; the protocol is read
        // under the "login" key.
        if (mCfgManager.getCfgInfo() != null) {
            if (mCfgManager.getCfgInfo().protocols != null) {
                return mCfgManager.getCfgInfo().protocols.get("login");
            }
        }
        return null;
    }


    public void setFrgmentCallback(IFragmentSwitchCallback iFrgmentCallback) {
        mFrgmentCallback = iFrgmentCallback;
    }

    @Override
    protected void onVerificationCode(int bizType, String sliderCode) {
        super.onVerificationCode(bizType, sliderCode);
        if (BIZ_TYPE_LOGIN == bizType) {
            doLogin();
        } else if (BIZ_TYPE_SMS == bizType) {
            queryAuthCode();
        }
    }

    @Override
    protected void onLoginTicketIdUpdate(int bizType, InitialResult initialResult) {
        // doLogin reads loginTicketId from the config on each call, so the retry sends the
        // refreshed ticket.
        if (BIZ_TYPE_LOGIN == bizType) {
            doLogin();
        } else if (BIZ_TYPE_SMS == bizType) {
            queryAuthCode();
        }
    }

    @Override
    public String getFragmentId() {
        // Key for this page's config, which supplies user_account_login_enable.
        return "fragment_agent_phone_login";
    }
}
