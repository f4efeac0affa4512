/*
 * Drives the account-and-password login screen: it builds the form from page and account-system
 * configuration, keeps the login button enabled only while the inputs are complete, and posts an
 * optionally encrypted login request. Clicks go through one shared listener to the
 * switch-to-phone-login callback, to the login flow, or to the find-password page. The isNeedSms
 * flag is the state shared by the text listeners, the SMS view and the request builder: doReauth
 * turns it on, and any phone edit or an SMS-side ticket refresh turns it off. Server errors are
 * passed to the base class tagged with a biz type, and onVerificationCode or onLoginTicketIdUpdate
 * replay the matching login or SMS action.
 */
package com.cydetec.sdk.uc.business.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.cydetec.sdk.uc.config.GloableConfg;
import com.cydetec.sdk.uc.config.IErrorCode;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseNetWorkManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.router.LoginRouterImp;
import com.cydetec.sdk.uc.util.EncryptUtil;
import com.cydetec.sdk.uc.util.LogUtil;
import com.cydetec.sdk.uc.util.StringUtils;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.AuthCodeLayout;
import com.cydetec.sdk.uc.view.ClearableEditTextView;

import java.util.HashMap;

import okhttp3.RequestBody;

public class UserAccountLoginFragment extends BaseUserFragment {

    private ClearableEditTextView cetPhone;
    private ClearableEditTextView cetPwd;
    private TextView tvlogin;
    private TextView tvPwForget;
    private TextView tvPhoneLogin;

    /**
     * Tags passed to handleServerException so that onVerificationCode and onLoginTicketIdUpdate
     * know whether to replay the login or the SMS request.
     */
    private final static int BIZ_TYPE_LOGIN = 1;
    private final static int BIZ_TYPE_SMS = 2;
    private boolean phoneLoginEnable = true;

    /**
     * When true, the SMS code row is shown, the button also needs a code, and performLogin sends
     * that code with the credential.
     */
    private boolean isNeedSms = false;
    private AuthCodeLayout authCodeLayout;
    private View authCodeDivider;

    private IFragmentSwitchCallback mFragmentCallBack;
    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_user_account_login;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The phone-login link defaults to visible and is hidden only when this page's config sets
        // user_phone_login_enable to false.
        PageCfgInfo pageCfgInfo = mCfgManager.queryPageCfg(getFragmentId());
        if (pageCfgInfo != null
                && pageCfgInfo.cfgInfo != null) {
            phoneLoginEnable = pageCfgInfo.cfgInfo.getBoolean("user_phone_login_enable", true);
        }
        tvPhoneLogin = view.findViewById(R.id.uc_login_tv_phone_login);
        tvPhoneLogin.setOnClickListener(onClickListener);
        tvPhoneLogin.setVisibility(phoneLoginEnable ? View.VISIBLE : View.GONE);

        cetPhone = view.findViewById(R.id.uc_login_cet_phone);
        cetPwd = view.findViewById(R.id.uc_login_cet_pwd);
        tvlogin = view.findViewById(R.id.uc_login_tv_login);
        tvlogin.setOnClickListener(onClickListener);
        tvPwForget = view.findViewById(R.id.uc_login_tv_pwd_forget);
        tvPwForget.setOnClickListener(onClickListener);
        boolean ishide = false;
        if (mCfgManager.getAccountSys() != null) {
            ishide = mCfgManager.getAccountSys().isHideChangeReset();

        }
        tvPwForget.setVisibility(ishide ? View.GONE : View.VISIBLE);
        View dividLine = view.findViewById(R.id.uc_login_v_divideline);
        // The divider sits between the two links, so it shows only when both the forgot-password
        // and phone-login links are visible.
        dividLine.setVisibility(tvPwForget.getVisibility() == View.VISIBLE && tvPhoneLogin.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);

        // Shared by the phone, password and code fields, so every edit re-checks the whole form.
        // For example, an 11-digit number that passes isPhoneNum plus password "a" enables the
        // button. Once isNeedSms is on, the button stays disabled until the code field is also
        // non-empty.
        ClearableEditTextView.InputStateListener textChangeListener = new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isNeedSms) {
                    tvlogin.setEnabled(!(!StringUtils.isPhoneNum(cetPhone.getInputText())
                            || cetPwd.getInputText().length() <= 0
                            || authCodeLayout.getAuthCode().length() <= 0));
                } else {
                    tvlogin.setEnabled(!(!StringUtils.isPhoneNum(cetPhone.getInputText())
                            || cetPwd.getInputText().length() <= 0));
                }
            }
        };
        cetPhone.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the phone number drops the SMS step and hides the code row, so the
                // new number goes back to password-only login until doReauth runs again.
                isNeedSms = false;
                refreshSmsView();
                textChangeListener.onTextChanged(s, start, before, count);
            }
        });
        cetPwd.setInputListener(textChangeListener);

        authCodeDivider = view.findViewById(R.id.uc_login_divid_line_sms_code);
        authCodeLayout = view.findViewById(R.id.uc_login_acl);
        authCodeLayout.setAuthCodeViewListener(new AuthCodeLayout.AuthCodeViewStateListener() {
            @Override
            public void onClick(View view) {
                getAuthCodeClick();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textChangeListener.onTextChanged(s, start, before, count);
            }
        });
        // Syncs the code row with the initial isNeedSms value of false, which hides it before the
        // page is first shown.
        refreshSmsView();
        mDataBury.accountLoginShow();
    }

    private void refreshSmsView() {
        if (isNeedSms) {
            authCodeLayout.setVisibility(View.VISIBLE);
            authCodeDivider.setVisibility(View.VISIBLE);
        } else {
            authCodeLayout.setVisibility(View.GONE);
            authCodeDivider.setVisibility(View.GONE);
        }
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the analytics bridge returns 1, the click is treated as consumed and none of
            // the actions below run.
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                return;
            }
            if (v.getId() == R.id.uc_login_tv_phone_login) {
                if (mFragmentCallBack != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    // Carries the typed number to the phone-login page so the user does not have
                    // to enter it again.
                    params.put("phone_num", cetPhone.getInputText());
                    mFragmentCallBack.onSwitchFragment(IFragmentSwitchCallback.TYPE_PHONE_LOGINT, params);
                }
            } else if (v.getId() == R.id.uc_login_tv_login) {
                mDataBury.loginBtnClick("click_account_login");
                doLogin();
            } else if (v.getId() == R.id.uc_login_tv_pwd_forget) {
                mDataBury.forgetPwdBtnClick();
                turnToFindPwdPage();
            }
        }
    };

    public void setFragmentCallBack(IFragmentSwitchCallback callBack) {
        this.mFragmentCallBack = callBack;
    }

    /**
     * The phone field is filled from the arguments both here and each time the fragment becomes
     * visible again, since hidden fragments are re-shown without being recreated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d("ckTrac", " User_Account onActivityCreated:");
        initAccount();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d("ckTrac", "User_Account onHiddenChanged:" + hidden);
        if (!hidden) {
            initAccount();
        }
    }

    private void initAccount() {
        Bundle bundle = getArguments();
        LogUtil.d("ckTrac", "User_Account initAccount:" + bundle);
        if (bundle != null) {
            String phone = bundle.getString("phone_num");
            // A missing phone_num key leaves whatever the user already typed untouched.
            if (phone != null) {
                cetPhone.setText(phone);
            }
        }
    }

    private void turnToFindPwdPage() {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_id", "fragment_user_find_pwd");
        // The request code set below ties the find-password result back to onActivityResult, which
        // clears the form once the password has been changed.
        bundle.putInt("pwd_modify_type", -1);
        bundle.putString("pwd_modify_account", cetPhone.getInputText());
        bundle.putString("pwd_modify_accountsys", getAccountSystem());
        bundle.putBoolean("activity_forresult", true);
        bundle.putInt("activity_forresult_requestcode", GloableConfg.REQUEST_CODE_MODIFY_PWD);
        LoginRouterImp.getInstance().turnToPage(getContext(), "activity_gloabel_login", bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful password change clears both fields. A cancel or any other request code
        // leaves the form as it was.
        if (GloableConfg.REQUEST_CODE_MODIFY_PWD == requestCode && Activity.RESULT_OK == resultCode) {
            cetPhone.setText("");
            cetPwd.setText("");
        }
    }

    /**
     * 发起登陆
     */
    private void doLogin() {
        // When the agreement box is unchecked, login can only go ahead through the agreement
        // dialog, and that dialog is only offered when the login protocol has sdkProtocol text.
        // With no protocol info or empty text, a toast asks the user to accept and nothing is
        // sent.
        if (!isCheckBoxChecked()) {
            ProtocolInfo pi = getProtocolInfo();
            if (pi != null) {
                if (TextUtils.isEmpty(pi.sdkProtocol)) {
                    ToastUtil.showToastAtCenter(getContext(), getResources().getString(R.string.uc_login_agreement_uncheck));
                    return;
                }
                // Confirming the dialog ticks the box first, so a later retry passes the checked
                // branch directly.
                LoginDialogUtil.showLoginAgreementDialog(getContext(), pi, () -> {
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

    private void performLogin() {
        String pnoneNum = cetPhone.getInputText();
        String pwd = cetPwd.getInputText();
        if (verifyPhoneNum(pnoneNum)) {
            showLoading();

            HashMap<String, Object> params = new HashMap<String, Object>();
            HashMap<String, Object> params2 = new HashMap<String, Object>();
            // The username is encrypted only when appEncrypt is exactly "true", and
            // encodeUsernameVersion is sent only then. The password is encrypted with the public
            // key in every case. For example, with appEncrypt "false" the username goes in plain
            // text, and only password and encodeVersion carry the key version.
            boolean encrypt = !TextUtils.isEmpty(mCfgManager.getCfgInfo().publicKey.appEncrypt)
                    && mCfgManager.getCfgInfo().publicKey.appEncrypt.equals("true");
            params2.put("username", encrypt ? EncryptUtil.encrypt(pnoneNum, mCfgManager.getCfgInfo().publicKey.key) : pnoneNum);
            if (encrypt) {
                params2.put("encodeUsernameVersion", mCfgManager.getCfgInfo().publicKey.version);
            }
            params2.put("password", EncryptUtil.encrypt(pwd, mCfgManager.getCfgInfo().publicKey.key));
            params2.put("encodeVersion", mCfgManager.getCfgInfo().publicKey.version);

            // Captcha fields are added only when a slider token is present, and they are paired
            // with the scene id.
            String token = getSliderToken();
            if (!TextUtils.isEmpty(token)) {
                params2.put("captchaToken",token);
                params2.put("captchaScene",getSceneid());
            }
            HashMap<String, Object> context = new HashMap<String, Object>();
            // The SMS code is sent only when reauth is active and a code was typed. The
            // mfaAuthMethodName entry sits on the outer map, next to mainAuthMethodName, not
            // inside the credential.
            if (isNeedSms) {
                String authCode = authCodeLayout.getAuthCode();
                if (!TextUtils.isEmpty(authCode)) {
                    params2.put("code", authCode);
                    params.put("mfaAuthMethodName", "security-code");
                }
            }
            params.put("credential", params2);
            params.put("mainAuthMethodName", "username-password");
            params.put("accountSystem", getAccountSystem());
            // context is always sent as an empty map.
            params.put("context", context);
            params.put("loginTicketId", mCfgManager.getCfgInfo().loginTicketId);

            // Extra parameters are merged into the outer map before it is serialized, because
            // later additions would not reach the request body.
            BaseNetWorkManager.addExtraParams(params, tvlogin);

            RequestBody body = JsonParamsBuilder.buildParams(params);
            BaseObserver<BaseResponse<LoginResult>> observer = new BaseObserver<>(mLoginCallBack);
            LoginNetWrokManager.getInstance().getService(LoginApi.class)
                    .login(body)
                    .compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
            // Registers the observer with the fragment's disposables so the pending request can be
            // disposed along with them.
            mCompositeDisposable.add(observer);
        }
    }

    /**
     * Called by the base class when a second factor is required. The button is then enabled only
     * if a code already sits in the field, and otherwise it waits for the code listener.
     */
    @Override
    protected void doReauth() {
        super.doReauth();
        this.isNeedSms = true;
        refreshSmsView();
        tvlogin.setEnabled(StringUtils.isPhoneNum(cetPhone.getInputText())
                && cetPwd.getInputText().length() > 0
                && authCodeLayout.getAuthCode().length() > 0);
    }

    private void getAuthCodeClick() {
        // Follows the same agreement gate as doLogin. If the dialog is confirmed, its callback
        // starts the countdown and requests the code. The button is re-enabled with its "get"
        // label right after the dialog or toast is shown, so a dismissed or refused dialog does
        // not leave it stuck.
        if (!isCheckBoxChecked()) {
            ProtocolInfo pi = getProtocolInfo();
            if (pi != null) {
                if (TextUtils.isEmpty(pi.sdkProtocol)) {
                    ToastUtil.showToastAtCenter(getContext(), getResources().getString(R.string.uc_login_agreement_uncheck));
                } else {
                    LoginDialogUtil.showLoginAgreementDialog(getContext(), pi, () -> {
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

    private void queryAuthCode() {
        String phoneNUm = cetPhone.getInputText();
        // An invalid number re-enables the get-code button at once, because no request is made.
        if (verifyPhoneNum(phoneNUm)) {
            showLoading();
            getSmsCode("sms",
                    "WHEN_LOGIN",
                    phoneNUm,
                    new ISmsCallBack() {
                        @Override
                        public void onSuccess(SmsResult smsResult) {
                            stopLoading();
                            ToastUtil.showToastAtCenter(getContext(),
                                    getString(R.string.uc_login_sms_send_success), ToastUtil.TYPE_SUCCESS);
                            // Only in the dev environment is the returned code written into the
                            // field, which lets testers skip reading the SMS.
                            if (isDevEnv()) {
                                authCodeLayout.setAuthCode(smsResult.securityCode);
                            }
                            mDataBury.smsGetSuccess();
                        }

                        @Override
                        public void onFailure(ResponseException exception) {
                            stopLoading();
                            handleServerException(BIZ_TYPE_SMS, exception);
                            // For a slider-auth error the button stays disabled while the slider
                            // check runs, and onVerificationCode later resends the request. Every
                            // other failure re-enables it for a manual retry.
                            if (IErrorCode.ERROR_CODE_SLIDER_AUTH != exception.errorCode) {
                                authCodeLayout.enableAuthCodeView(true);
                            }
                        }
                    });
        } else {
            authCodeLayout.enableAuthCodeView(true);
        }
    }

    /**
     * Shared by every login request. On failure it records analytics, stops the spinner and hands
     * the error to the base class tagged as a login, which can trigger reauth, captcha or ticket
     * refresh.
     */
    private BaseObserver.CallBack<BaseResponse<LoginResult>> mLoginCallBack = new BaseObserver.CallBack<BaseResponse<LoginResult>>() {
        @Override
        public void onSuccess(BaseResponse<LoginResult> response) {
            stopLoading();
            LoginParam loginParam = mCfgManager.getInitParam();
            if (loginParam != null) loginParam.isRemindLoginSuccess();
            mDataBury.accountPwdLoginSuccess();
            // Passes the server's login data on to the login handler held by the base class.
            mLogin.noticeLoginSuccess(response.data);
        }

        @Override
        public void onFailure(ResponseException exception) {
            mDataBury.loginFailed(exception);
            stopLoading();
            handleServerException(BIZ_TYPE_LOGIN, exception);
        }
    };

    @Override
    protected void onVerificationCode(int bizType, String token) {
        if (BIZ_TYPE_LOGIN == bizType) {
            doLogin();
        } else if (BIZ_TYPE_SMS == bizType) {
            queryAuthCode();
        }

    }

    @Override
    protected void onLoginTicketIdUpdate(int bizType, InitialResult initialResult) {
        if (BIZ_TYPE_LOGIN == bizType) {
            doLogin();
        } else if (BIZ_TYPE_SMS == bizType) {
            ToastUtil.showToastAtCenter(getActivity(), "由于登录票据超过15分钟，请重新登录");
            isNeedSms = false;
            refreshSmsView();
        }
    }

    @Override
    public ProtocolInfo getProtocolInfo() {
        // Returns null when the config or its protocols map is missing. Otherwise it returns the
        // "login" entry, which may itself be null.
        return (mCfgManager.getCfgInfo() != null
                && mCfgManager.getCfgInfo().protocols != null)
                ? mCfgManager.getCfgInfo().protocols.get("login")
                : null;
    }

    @Override
    protected String getPhone() {
        // Returns an empty string before initView has created the phone field.
        return cetPhone != null ? cetPhone.getInputText() : "";
    }

    @Override
    public String getFragmentId() {
        return "fragment_user_account_login";
    }
}
