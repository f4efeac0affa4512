/*
 * Registers a new account from a phone number, an SMS code and a password. initView wires the
 * three inputs so the submit button is enabled only while all of them pass their checks.
 * Requesting a code and submitting both require the agreement checkbox first, and offer an
 * agreement dialog when the config supplies sdkProtocol. querySmsCode requests the code, and
 * performLogin builds the JSON register request, whose result goes to mRegisterCallBack. Server
 * errors are passed to handleServerException tagged with a business type, which onVerificationCode
 * later uses to repeat the right step.
 */
package com.cydetec.sdk.uc.business.register;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.ProtocolInfo;
import com.cydetec.sdk.uc.beans.SmsResult;
import com.cydetec.sdk.uc.business.base.BaseUserFragment;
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
import com.cydetec.sdk.uc.util.EncryptUtil;
import com.cydetec.sdk.uc.util.StringUtils;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.AuthCodeLayout;
import com.cydetec.sdk.uc.view.ClearableEditTextView;
import com.cydetec.sdk.uc.view.DefaultAuthCodeStateListener;
import com.cydetec.sdk.uc.view.OnUnDoubleClickListener;

import java.util.HashMap;

import okhttp3.RequestBody;

public class UserRegisterFragement extends BaseUserFragment {


    private static final String TAG = "UserRegisterFragement";
    /**
     * Business-type tags passed to handleServerException and received back in onVerificationCode;
     * the two values must stay distinct so each retry reaches the right step.
     */
    private static final int BIZ_TYPE_SMS = 1;
    private static final int BIZ_TYPE_REGISTER = 2;
    protected AuthCodeLayout authCodeLayout;
    protected ClearableEditTextView cetAuthcode;
    protected ClearableEditTextView cetPwd;
    protected TextView tvSubmit;
    protected ImageView ivBack;

    protected TextView tvTitleBarTitel;

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_user_register;
    }

    @Override
    public void initView(View v) {
        super.initView(v);

        // The auth code view starts disabled, and the phone listener below decides when submit may
        // be enabled.
        authCodeLayout = (AuthCodeLayout) v.findViewById(R.id.uc_login_acl);
        authCodeLayout.disAbleAuthCodeView();
        authCodeLayout.setAuthCodeViewListener(new DefaultAuthCodeStateListener() {

            @Override
            public void onClick(View view) {
                getAuthCodeClick();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Here the phone is accepted by exact length including separators, while the other
                // two listeners check it with StringUtils.isPhoneNum. Submit is enabled only when
                // the phone length matches, the SMS code is non-empty and the password has at
                // least NEW_PWD_MIN_LEN characters.
                if (s.length() == GloableConfg.PHONE_NUM_LEN_WITH_SEPARATOR) {
                    if (cetAuthcode.getInputText().length() > 0 && cetPwd.getInputText().length() >= GloableConfg.NEW_PWD_MIN_LEN) {
                        tvSubmit.setEnabled(true);
                    } else {
                        tvSubmit.setEnabled(false);
                    }
                } else {
                    tvSubmit.setEnabled(false);
                }
            }
        });
        // This listener and the one above read cetAuthcode, cetPwd and tvSubmit, which are
        // assigned only further down in initView, so their callbacks rely on text changes arriving
        // after initView has finished.
        cetAuthcode = (ClearableEditTextView) v.findViewById(R.id.uc_login_cet_authcode);
        cetAuthcode.setInputListener(new ClearableEditTextView.InputStateListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This mirrors the phone listener: any non-empty code enables submit only if the
                // password length and phone number already pass.
                if (s.length() > 0) {
                    if (cetPwd.getInputText().length() >= GloableConfg.NEW_PWD_MIN_LEN && StringUtils.isPhoneNum(authCodeLayout.getAuthCode())) {
                        tvSubmit.setEnabled(true);
                    } else {
                        tvSubmit.setEnabled(false);
                    }
                } else {
                    tvSubmit.setEnabled(false);
                }
            }
        });
        cetPwd = (ClearableEditTextView) v.findViewById(R.id.uc_login_cet_pwd);
        cetPwd.setInputListener(new ClearableEditTextView.InputStateListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Password rule: for example, if NEW_PWD_MIN_LEN were 6, a 5-character password
                // keeps submit disabled even with a valid phone and code.
                if (s.length() >= GloableConfg.NEW_PWD_MIN_LEN) {
                    if (cetAuthcode.getInputText().length() > 0 && StringUtils.isPhoneNum(authCodeLayout.getAuthCode())) {
                        tvSubmit.setEnabled(true);
                    } else {
                        tvSubmit.setEnabled(false);
                    }
                } else {
                    tvSubmit.setEnabled(false);
                }
            }
        });

        tvSubmit = (TextView) v.findViewById(R.id.uc_login_tv_submit);
        ivBack = (ImageView) v.findViewById(R.id.uc_login_iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A return value of 1 from the analytics bridge consumes the click, so the screen
                // is not finished.
                if ( 1== AnalyticsEventsBridge.onViewClick(view,this)){
                    return;
                }
                finish();
            }
        });
        tvSubmit.setOnClickListener(new OnUnDoubleClickListener() {
            public void onUnDoubleClick(View view) {
                doSubmit();
            }
        });

        tvTitleBarTitel = (TextView) v.findViewById(R.id.uc_login_title_bar_title);

        tvSubmit.setText(R.string.uc_login_register_submit);
        tvTitleBarTitel.setText(R.string.uc_login_register_title);
        tvTitleBarTitel.setVisibility(View.VISIBLE);
        mDataBury.registerShow();
    }

    private void getAuthCodeClick() {

        // When the box is unchecked, no code is requested directly. The user either gets a toast
        // or, if an sdkProtocol text exists, the agreement dialog, whose accept action checks the
        // box, starts the countdown and requests the code.
        if (!isCheckBoxChecked()) {
            ProtocolInfo protocolInfo = getProtocolInfo();
            if (protocolInfo != null) {
                if (TextUtils.isEmpty(protocolInfo.sdkProtocol)) {
                    ToastUtil.showToastAtCenter(getContext(), getResources().getString(R.string.uc_login_agreement_uncheck));
                } else {
                    LoginDialogUtil.showLoginAgreementDialog(getContext(), protocolInfo, () -> {
                        setCheckBoxChecked();
                        authCodeLayout.startCountDown();
                        querySmsCode();
                    });
                }

            }else{
                ToastUtil.showToastAtCenter(getContext(), getResources().getString(R.string.uc_login_agreement_uncheck));
            }
            // This runs on every unchecked path, including while the dialog is still open, so the
            // get-code view is re-enabled with its default label; the dialog's accept action then
            // starts the countdown itself.
            authCodeLayout.enableAuthCodeView(true, getString(R.string.uc_login_authcode_get));
            return;
        } else {
            querySmsCode();
        }
    }

    protected void querySmsCode() {
        String authCode = authCodeLayout.getAuthCode();
        // An invalid phone leaves no request in flight, so the code view is re-enabled at once in
        // the else branch.
        if (verifyPhoneNum(authCode)) {
            showLoading();
            getSmsCode("sms", "WHEN_REGISTER", authCode, new ISmsCallBack() {

                @Override
                public void onSuccess(SmsResult result) {
                    stopLoading();
                    ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_sms_send_success), Toast.LENGTH_LONG);
                    // In a dev environment the code returned in the response is filled in
                    // automatically.
                    if (isDevEnv()) {
                        cetAuthcode.setText(result.securityCode);
                    }
                }

                @Override
                public void onFailure(ResponseException exception) {
                    stopLoading();
                    handleServerException(BIZ_TYPE_SMS, exception);
                    // For the slider-auth error the view stays disabled, because a successful
                    // verification arrives through onVerificationCode with BIZ_TYPE_SMS and runs
                    // querySmsCode again.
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
     * This uses the same agreement gate as getAuthCodeClick, but the dialog's accept action goes
     * straight to performLogin, and the unchecked path returns without registering.
     */
    protected void doSubmit() {
        if (!isCheckBoxChecked()) {
            ProtocolInfo protocolInfo = getProtocolInfo();
            if (protocolInfo != null) {
                if (TextUtils.isEmpty(protocolInfo.sdkProtocol)) {
                    ToastUtil.showToastAtCenter(getContext(), getResources().getString(R.string.uc_login_agreement_uncheck));
                } else {
                    LoginDialogUtil.showLoginAgreementDialog(getContext(), protocolInfo, () -> {
                        setCheckBoxChecked();
                        performLogin();
                    });
                }

            } else {
                ToastUtil.showToastAtCenter(getContext(), getResources().getString(R.string.uc_login_agreement_uncheck));
            }
            return;
        }
        performLogin();
    }

    /**
     * The phone and password are validated before showLoading, so a failed check never leaves a
     * loading indicator that nothing will stop.
     */
    private void performLogin() {
        String authCode = authCodeLayout.getAuthCode();
        if (!verifyPhoneNum(authCode)) {
            return;
        }
        String pwd = cetPwd.getInputText();
        if (!verifyPasswordFormat(pwd)) {
            return;
        }
        showLoading();
        String smsCode = cetAuthcode.getInputText();
        HashMap<String, Object> params = new HashMap<>();
        params.put("registerMethodName", "security-code");
        HashMap<String, Object> credential = new HashMap<>();
        // Encryption of the phone is enabled only when appEncrypt equals "true" exactly. With
        // "true", the credential holds an encrypted phoneNum plus encodePhoneVersion; with "TRUE"
        // or an empty value, phoneNum is sent as typed.
        boolean isEncal = !TextUtils.isEmpty(mCfgManager.getCfgInfo().publicKey.appEncrypt) && mCfgManager.getCfgInfo().publicKey.appEncrypt.equals("true");
        credential.put("phoneNum", isEncal ? EncryptUtil.encrypt(authCode, mCfgManager.getCfgInfo().publicKey.key) : authCode);
        if (isEncal) {
            credential.put("encodePhoneVersion", mCfgManager.getCfgInfo().publicKey.version);
        }
        credential.put("code", smsCode);
        // The password is encrypted with the config public key whatever appEncrypt says, and
        // encodeVersion is always sent with it.
        credential.put("password", EncryptUtil.encrypt(pwd, mCfgManager.getCfgInfo().publicKey.key));
        credential.put("encodeVersion", mCfgManager.getCfgInfo().publicKey.version);
        String sliderToken = getSliderToken();
        // Captcha fields are added only when a slider token exists, so a retry after slider
        // verification carries captchaToken and captchaScene while a first attempt does not.
        if (!TextUtils.isEmpty(sliderToken)) {
            credential.put("captchaToken", sliderToken);
            credential.put("captchaScene", getSceneid());
        }
        params.put("credential", credential);
        params.put("context", new HashMap<String, Object>());
        params.put("accountSystem", getAccountSystem());
        BaseNetWorkManager.addExtraParams(params, tvSubmit);
        // The request body is built only after addExtraParams has added its fields, so the extra
        // fields are part of the JSON that is sent.
        RequestBody requestBody = JsonParamsBuilder.buildParams(params);
        BaseObserver<BaseResponse<LoginResult>> observer = new BaseObserver<>(mRegisterCallBack);
        LoginNetWrokManager.getInstance()
                .getService(LoginApi.class)
                .register(requestBody)
                .compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
        // The observer is tracked in mCompositeDisposable so the pending request can be disposed
        // together with the fragment's other subscriptions.
        mCompositeDisposable.add(observer);
    }

    /**
     * Both branches stop the loading started in performLogin. On success, the response's data is
     * handed to mLogin.noticeLoginSuccess; on failure, the error is tagged BIZ_TYPE_REGISTER so
     * that verification re-runs doSubmit.
     */
    private BaseObserver.CallBack<BaseResponse<LoginResult>> mRegisterCallBack = new BaseObserver.CallBack<BaseResponse<LoginResult>>() {

        @Override
        public void onSuccess(BaseResponse<LoginResult> result) {
            stopLoading();
            mLogin.noticeLoginSuccess(result.data);
        }

        @Override
        public void onFailure(ResponseException exception) {
            stopLoading();
            handleServerException(BIZ_TYPE_REGISTER, exception);
        }

    };

    @Override
    public ProtocolInfo getProtocolInfo() {
        // This returns null when the config or its protocols are missing. The agreement gates
        // treat null as having no dialog text and show the unchecked toast instead.
        if (mCfgManager.getCfgInfo() == null
                || mCfgManager.getCfgInfo().protocols == null) {
            return null;
        }
        return mCfgManager.getCfgInfo().protocols.get("register");
    }

    @Override
    protected void onVerificationCode(int bizType, String code) {
        // This dispatches on the tag given to handleServerException; any tag other than the two
        // constants is ignored.
        if (BIZ_TYPE_REGISTER == bizType) {
            doSubmit();
        } else if (BIZ_TYPE_SMS == bizType) {
            querySmsCode();
        }
    }

    @Override
    protected String getPhone() {
        // An empty string is returned before initView has bound authCodeLayout.
        if (authCodeLayout != null) {
            return authCodeLayout.getAuthCode();
        }
        return "";
    }

    @Override
    public String getFragmentId() {
        return "fragment_user_register";
    }
}
