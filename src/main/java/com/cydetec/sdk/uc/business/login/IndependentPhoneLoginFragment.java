/*
 * Runs login by phone number and SMS code. querySms checks the number and asks for a code through
 * getSmsCode. doLogin builds a JSON login request from the phone number (encrypted when the config
 * asks for it), the typed code, an optional slider captcha token and the login ticket, then sends
 * it through LoginApi. Failures of both actions go to handleServerException, tagged BIZ_TYPE_LOGIN
 * or BIZ_TYPE_SMS. The onVerificationCode and onLoginTicketIdUpdate overrides use that same tag to
 * run the matching action again. The login button is enabled only while the phone number is valid
 * and the code field is non-empty.
 */
package com.cydetec.sdk.uc.business.login;

import android.app.Activity;
import android.content.Intent;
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
import com.cydetec.sdk.uc.business.base.BaseIndependentFragment;
import com.cydetec.sdk.uc.business.base.IFragmentSwitchCallback;
import com.cydetec.sdk.uc.business.base.ISmsCallBack;
import com.cydetec.sdk.uc.config.IErrorCode;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.util.EncryptUtil;
import com.cydetec.sdk.uc.util.StringUtils;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.AuthCodeLayout;
import com.cydetec.sdk.uc.view.ClearableEditTextView;
import com.cydetec.sdk.uc.view.LoginBtnTextView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 验证码登录页面
 */
public class IndependentPhoneLoginFragment extends BaseIndependentFragment implements View.OnClickListener {

    private TextView tvPwdLogin;
    private LoginBtnTextView loginBtnTextView;

    private AuthCodeLayout aclPhone;
    private ClearableEditTextView cetAuthcode;

    /**
     * Set by the container through setFrgmentCallback; while it is null, tapping the account-login
     * link does nothing.
     */
    private IFragmentSwitchCallback mCallBack;
    /**
     * Defaults to true, so the account-login link is shown when there is no page config or the
     * flag is absent.
     */
    private boolean accountLoginEnable = true;
    /**
     * These tags pass through handleServerException and come back in onVerificationCode or
     * onLoginTicketIdUpdate to choose which action to repeat.
     */
    private static final int BIZ_TYPE_LOGIN = 1;
    private static final int BIZ_TYPE_SMS = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_independent_phone_login;
    }

    @Override
    protected String getPhone() {
        // The phone number is read from the AuthCodeLayout; an empty string is returned before the
        // view exists.
        return aclPhone != null ? aclPhone.getAuthCode() : "";
    }


    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        PageCfgInfo cfgInfo = mCfgManager.queryPageCfg(getFragmentId());
        if (cfgInfo != null && cfgInfo.cfgInfo != null) {
            accountLoginEnable = cfgInfo.cfgInfo.getBoolean("user_account_login_enable", true);
        }

        aclPhone = (AuthCodeLayout) rootView.findViewById(R.id.uc_login_acl);
        aclPhone.setAuthCodeViewListener(new AuthCodeLayout.AuthCodeViewStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: a valid phone number with code "1234" enables the button, while an
                // invalid number or an empty code disables it.
                if (StringUtils.isPhoneNum(aclPhone.getAuthCode())) {
                    if (cetAuthcode.getInputText().length() > 0){
                        loginBtnTextView.setEnabled(true);
                    }else{
                        loginBtnTextView.setEnabled(false);
                    }
                } else {
                    loginBtnTextView.setEnabled(false);
                }
            }

            @Override
            public void onClick(View view) {
                querySms();
            }
        });
        // The send-code button starts disabled; querySms turns it back on after an invalid number
        // or most failures.
        aclPhone.disAbleAuthCodeView();

        cetAuthcode = (ClearableEditTextView) rootView.findViewById(R.id.uc_login_cet_authcode);
        cetAuthcode.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the phone listener, applied from the code field's side.
                if (s.length() > 0) {
                    if (StringUtils.isPhoneNum(aclPhone.getAuthCode())) {
                        loginBtnTextView.setEnabled(true);
                    } else {
                        loginBtnTextView.setEnabled(false);
                    }
                } else {
                    loginBtnTextView.setEnabled(false);
                }
            }
        });

        loginBtnTextView = (LoginBtnTextView) rootView.findViewById(R.id.uc_login_tv_login);
        tvPwdLogin = (TextView) rootView.findViewById(R.id.uc_tv_accout_login_btn);
        tvPwdLogin.setVisibility(accountLoginEnable?View.VISIBLE:View.GONE);
        loginBtnTextView.setOnClickListener(this);
        tvPwdLogin.setOnClickListener(this);
    }

    private void querySms() {
        String phoneNumber = aclPhone.getAuthCode();
        // When the number fails validation, the button is re-enabled at once so the user can
        // retry.
        if (verifyPhoneNum(phoneNumber)) {
            showLoading();
            getSmsCode("sms", "WHEN_LOGIN", phoneNumber, new ISmsCallBack() {
                @Override
                public void onSuccess(SmsResult result) {
                    stopLoading();
                    ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_sms_send_success), Toast.LENGTH_LONG);
                    // In the dev environment the response carries the code itself, so it is filled
                    // in automatically.
                    if (isDevEnv()) {
                        cetAuthcode.setText(result.securityCode);
                    }
                }

                @Override
                public void onFailure(ResponseException e) {
                    stopLoading();
                    handleServerException(BIZ_TYPE_SMS,e);
                    // After a slider-auth error the button stays disabled; onVerificationCode
                    // re-runs querySms for BIZ_TYPE_SMS.
                    if (IErrorCode.ERROR_CODE_SLIDER_AUTH != e.errorCode) {
                        aclPhone.enableAuthCodeView(true);
                    }
                }
            });
        } else {
            aclPhone.enableAuthCodeView(true);
        }
    }

    public void setFrgmentCallback(IFragmentSwitchCallback callBack) {
        mCallBack = callBack;
    }


    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        if (v.getId() == R.id.uc_login_tv_login) {
            doLogin();
        } else if (v.getId() == R.id.uc_tv_accout_login_btn && mCallBack != null) {
            // The typed number is passed under "phone_num" with the switch request.
            HashMap<String, Object> phoneValue = new HashMap<>();
            phoneValue.put("phone_num", aclPhone.getAuthCode());
            mCallBack.onSwitchFragment(IFragmentSwitchCallback.TYPE_ACCOUNT_LOGIN, phoneValue);
        }
    }

    @Override
    protected void onVerificationCode(int type, String code) {
        super.onVerificationCode(type, code);
        // Repeats the action that was interrupted by the verification step, chosen by its tag.
        if (BIZ_TYPE_LOGIN == type) {
            doLogin();
        } else if (BIZ_TYPE_SMS == type) {
            querySms();
        }
    }

    @Override
    protected void onLoginTicketIdUpdate(int bizType, InitialResult initialResult) {
        if (BIZ_TYPE_LOGIN == bizType){
            doLogin();
        }else if (BIZ_TYPE_SMS == bizType){
            querySms();
        }
    }


    private void doLogin() {
        // The agreement checkbox is checked first, before any loading is shown or any input is
        // read.
        if (!isCheckBoxChecked()) {
            ToastUtil.showToastAtCenter(getActivity(), getResources().getString(R.string.uc_login_agreement_uncheck));
            return;
        }
        String phoneNumber = aclPhone.getAuthCode();
        if (!verifyPhoneNum(phoneNumber)) {
            return;
        }
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        Map<String, Object> credential = new HashMap<>();

        // Encryption is on only when appEncrypt is exactly "true"; for example "TRUE" or an empty
        // value sends the number as plain text.
        boolean setEncrypt = (!TextUtils.isEmpty(mCfgManager.getCfgInfo().publicKey.appEncrypt)
                && mCfgManager.getCfgInfo().publicKey.appEncrypt.equals("true")) ? true:false;
        credential.put("phoneNum", setEncrypt?
                EncryptUtil.encrypt(phoneNumber, mCfgManager.getCfgInfo().publicKey.key):phoneNumber);
        if (setEncrypt){
            // The key version is sent only together with an encrypted number.
            credential.put("encodePhoneVersion", mCfgManager.getCfgInfo().publicKey.version);
        }

        credential.put("code", cetAuthcode.getInputText());

        // The captcha token and scene are added only when a slider token is present; otherwise
        // neither key is sent.
        String captchaToken = getSliderToken();
        if (!TextUtils.isEmpty(captchaToken)) {
            credential.put("captchaToken", captchaToken);
            credential.put("captchaScene", getSceneid());
        }

        params.put("credential", credential);
        params.put("mainAuthMethodName", "phone-code");
        params.put("context", new HashMap<String, Object>());
        params.put("accountSystem", getAccountSystem());
        // The login ticket comes from the shared config; onLoginTicketIdUpdate calls doLogin again
        // so the request is rebuilt with the current value.
        params.put("loginTicketId", mCfgManager.getCfgInfo().loginTicketId);
        RequestBody body = JsonParamsBuilder.buildParams(params);
        BaseObserver<BaseResponse<LoginResult>> observable = new BaseObserver<>(mLoginCallBack);

        // The request is connected to the observer through applySchedulers, not through a separate
        // subscribe call here.
        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .login(body)
                .compose(LoginNetWrokManager.getInstance().applySchedulers(observable));

        // The observer is tracked so it can be disposed together with the page's other requests.
        mCompositeDisposable.add(observable);
    }

    private BaseObserver.CallBack<BaseResponse<LoginResult>> mLoginCallBack = new BaseObserver.CallBack<BaseResponse<LoginResult>>() {
        @Override
        public void onSuccess(BaseResponse<LoginResult> loginResultBaseResponse) {
            stopLoading();
            // The loading indicator is stopped before the login data is passed on.
            mLogin.noticeLoginSuccess(loginResultBaseResponse.data);
        }

        @Override
        public void onFailure(ResponseException e) {
            stopLoading();
            handleServerException(BIZ_TYPE_LOGIN,e);
        }
    };

    @Override
    public ProtocolInfo getProtocolInfo() {
        // Returns the "login" protocol entry, or null when the config or its protocol map is
        // missing.
        return mCfgManager.getCfgInfo() != null && mCfgManager.getCfgInfo().protocols != null ? mCfgManager.getCfgInfo().protocols.get("login") : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK clears the phone and code fields; every other result
        // is ignored.
        if (1 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                aclPhone.setAuthCode("");
                cetAuthcode.setText("");
            }
        }
    }

    @Override
    public String getFragmentId() {
        // This id is both the key for this page's config and the value the container matches in
        // "fragment_id".
        return "fragment_independent_phone_login";
    }
}
