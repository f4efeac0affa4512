/*
 * Single-screen password reset: the account is read from authCodeLayout, which also hosts the
 * send-code button, and the SMS code and new password come from two edit fields. querySmsCode
 * requests a reset SMS for that account. doResetPwd checks the password, makes sure a password
 * ticket is cached, optionally encrypts the username and posts everything to LoginApi.resetPwd. A
 * missing or expired ticket goes through callPwdInit, whose success calls doResetPwd again. A
 * successful reset sets RESULT_OK on the activity and closes the fragment, and errors are tagged
 * with local biz types that onVerificationCode uses to replay the SMS or reset request.
 */
package com.cydetec.sdk.uc.business.findpwd;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.PasswordInitResult;
import com.cydetec.sdk.uc.beans.PasswordResult;
import com.cydetec.sdk.uc.beans.SmsResult;
import com.cydetec.sdk.uc.business.base.BaseIndependentFragment;
import com.cydetec.sdk.uc.business.base.IPwdInitCallBack;
import com.cydetec.sdk.uc.business.base.ISmsCallBack;
import com.cydetec.sdk.uc.config.GloableConfg;
import com.cydetec.sdk.uc.config.IErrorCode;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.util.EncryptUtil;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.AuthCodeLayout;
import com.cydetec.sdk.uc.view.ClearableEditTextView;
import com.cydetec.sdk.uc.view.DefaultAuthCodeStateListener;
import com.cydetec.sdk.uc.view.OnUnDoubleClickListener;

import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * 独立的找回密码页面
 * 包含 输入账号、重置密码
 */
public class IndependentFindPwdFragment extends BaseIndependentFragment implements View.OnClickListener {
    /**
     * The numbering differs from the agent fragment's tags. BIZ_TYPE_PWD_INIT has no branch in
     * onVerificationCode, so a verification for it does nothing.
     */
    private static final int BIZ_TYPE_RESET_PWD = 0x01;
    private static final int BIZ_TYPE_SMS = 0x02;
    private static final int BIZ_TYPE_PWD_INIT = 0x03;

    protected ImageView ivBack;
    protected TextView tvTitleBarTitel;
    protected TextView tvTitel;
    protected AuthCodeLayout authCodeLayout;
    protected ClearableEditTextView cetAuthcode;
    protected ClearableEditTextView cetPwd;
    protected TextView tvSubmit;

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_independent_find_pwd;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        authCodeLayout = view.findViewById(R.id.uc_login_acl);
        // The send-code view starts disabled. After a failed SMS request other than a slider
        // error, querySmsCode re-enables it with enableAuthCodeView(true).
        authCodeLayout.disAbleAuthCodeView();
        authCodeLayout.setAuthCodeViewListener(new DefaultAuthCodeStateListener() {

            @Override
            public void onClick(View v) {
                querySmsCode();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Account field: submit is enabled only when the account, the code and a password
                // of at least NEW_PWD_MIN_LEN characters are all present. The other two listeners
                // check the same three conditions from their own field.
                if (s.length() > 0) {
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

        // The account listener above reads cetAuthcode and cetPwd when it fires, so both must be
        // assigned before any text event reaches it.
        cetAuthcode = view.findViewById(R.id.uc_login_cet_authcode);
        cetAuthcode.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (cetPwd.getInputText().length() >= GloableConfg.NEW_PWD_MIN_LEN && authCodeLayout.getAuthCode().length() > 0) {
                        tvSubmit.setEnabled(true);
                    } else {
                        tvSubmit.setEnabled(false);
                    }
                } else {
                    tvSubmit.setEnabled(false);
                }

            }
        });

        cetPwd = view.findViewById(R.id.uc_login_cet_pwd);
        cetPwd.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= GloableConfg.NEW_PWD_MIN_LEN) {
                    if (cetAuthcode.getInputText().length() > 0 && authCodeLayout.getAuthCode().length() > 0) {
                        tvSubmit.setEnabled(true);
                    } else {
                        tvSubmit.setEnabled(false);
                    }
                } else {
                    tvSubmit.setEnabled(false);
                }
            }
        });

        tvSubmit = view.findViewById(R.id.uc_login_tv_submit);

        ivBack = view.findViewById(R.id.uc_login_iv_back);
        ivBack.setOnClickListener(this);

        // 重置密码
        tvSubmit.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                doResetPwd();
            }
        });
        tvTitleBarTitel = view.findViewById(R.id.uc_login_title_bar_title);
        tvTitleBarTitel.setVisibility(View.VISIBLE);
        tvTitleBarTitel.setText(R.string.uc_login_find_pwd_title);

        tvTitel = view.findViewById(R.id.uc_login_find_pwd_title);
        tvTitel.setText(R.string.uc_login_find_pwd_title);
    }

    @Override
    public void onClick(View v) {
        // A return value of 1 from the analytics bridge consumes the click, and the back button
        // does nothing.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }

        if (v.getId() == R.id.uc_login_iv_back) {
            finish();
        }
    }

    @Override
    protected String getPhone() {
        // Returns an empty string. The account used for SMS and reset is read from authCodeLayout
        // at the time of each request.
        return "";
    }

    /**
     * 获取验证码
     */
    protected void querySmsCode() {
        String account = authCodeLayout.getAuthCode();

        // An empty account stops the request with a toast before any loading indicator is shown.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_tip_account_empty));
            return;
        }

        showLoading();
        getSmsCode("sms", "WHEN_RESET_PASSWORD", account, new ISmsCallBack() {
            @Override
            public void onSuccess(SmsResult result) {
                stopLoading();
                ToastUtil.showToastAtCenter(getContext(),
                        getString(R.string.uc_login_sms_send_success),
                        Toast.LENGTH_LONG);
                // In a dev environment the returned code is typed into the code field
                // automatically.
                if (isDevEnv()){
                    cetAuthcode.setText(result.securityCode);
                }
            }

            @Override
            public void onFailure(ResponseException e) {
                stopLoading();
                handleServerException(BIZ_TYPE_SMS, e);
                // For ERROR_CODE_SLIDER_AUTH the send-code view is left as it is. Every other
                // error re-enables it.
                if (IErrorCode.ERROR_CODE_SLIDER_AUTH != e.errorCode) {
                    authCodeLayout.enableAuthCodeView(true);
                }
            }
        });
    }

    private void doResetPwd() {
        // Surrounding spaces are trimmed before validation and encryption, so "  abc12345 " is
        // checked and sent as "abc12345".
        final String pwd = cetPwd.getInputText().trim();
        if (!verifyPasswordFormat(pwd)) {
            return;
        }

        PasswordInitResult pwdInitReuslt = mCfgManager.getCfgInfo().pwdInitReuslt;
        // Without a cached ticket nothing is sent. callPwdInit fetches one and calls this method
        // again.
        if (pwdInitReuslt == null) {
            // 拉取临时密码
            callPwdInit();
            return;
        }

        showLoading();

        final String code = cetAuthcode.getInputText().trim();
        final String account = authCodeLayout.getAuthCode();
        HashMap<String, Object> params = new HashMap<>();
        // Only the SMS code is used for identity here, and no ID number is sent.
        params.put("identityCheckMethod", "security-code");
        params.put("passwordTicketId", pwdInitReuslt.passwordTicketId);

        HashMap<String, Object> credential = new HashMap<>();

        // 启用加密
        boolean enableEncody = !TextUtils.isEmpty(mCfgManager.getCfgInfo().publicKey.appEncrypt)
                && mCfgManager.getCfgInfo().publicKey.appEncrypt.equals("true");

        // 转换账号
        credential.put("username", enableEncody ? EncryptUtil.encrypt(account, mCfgManager.getCfgInfo().publicKey.key) : account);

        // The username key version is sent only together with an encrypted username.
        if (enableEncody) {
            credential.put("encodeUsernameVersion", mCfgManager.getCfgInfo().publicKey.version);
        }

        credential.put("code", code);
        // The password is encrypted with the ticket's public key, which is separate from the
        // config key used for the username.
        credential.put("newPassword", EncryptUtil.encrypt(pwd, pwdInitReuslt.publicKey.key));// 加密新密码

        credential.put("encodeVersion", pwdInitReuslt.publicKey.version);

        // 拖动验证码数据
        String sliderToken = getSliderToken();
        // Captcha token and scene are added only when a slider token exists.
        if (!TextUtils.isEmpty(sliderToken)) {
            credential.put("captchaToken", sliderToken);
            credential.put("captchaScene", getSceneid());
        }

        params.put("accountSystem", getAccountSystem());
        params.put("credential", credential);
        params.put("context", new HashMap());

        RequestBody body = JsonParamsBuilder.buildParams(params);


        BaseObserver<BaseResponse<PasswordResult>> observer = new BaseObserver<>(mPwdCallback);
        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .resetPwd(body)
                .compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
        mCompositeDisposable.add(observer);
    }

    /**
     * 获取临时密码信息
     */
    private void callPwdInit() {
        showLoading();
        updatePwdTiket(new IPwdInitCallBack() {
            @Override
            public void onSuccess(PasswordInitResult init) {
                stopLoading();
                // A null result ends the flow silently, with no retry and no message.
                if (init != null) {
                    // 拉取成功，重试找回密码请求
                    doResetPwd();
                }
            }

            @Override
            public void onFailure(ResponseException e) {
                stopLoading();
                // Ticket-fetch failures are tagged BIZ_TYPE_PWD_INIT. onVerificationCode has no
                // branch for that tag.
                handleServerException(BIZ_TYPE_PWD_INIT, e);
            }
        });
    }

    /**
     * Declared after the methods but initialised when the fragment is constructed, so it exists
     * before doResetPwd can be called.
     */
    private BaseObserver.CallBack<BaseResponse<PasswordResult>> mPwdCallback = new BaseObserver.CallBack<BaseResponse<PasswordResult>>() {
        @Override
        public void onSuccess(BaseResponse<PasswordResult> response) {
            // 密码重置成功
            ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_pwd_reset_success), Toast.LENGTH_LONG);
            stopLoading();
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(ResponseException e) {
            stopLoading();
            // An expired ticket triggers a new fetch, and callPwdInit then resubmits with the
            // current field values.
            if (e.errorCode == IErrorCode.ERROR_CODE_PWD_TIKETID_TIME_OUT) {
                callPwdInit();
            } else {
                handleServerException(BIZ_TYPE_RESET_PWD, e);
            }
        }
    };

    @Override
    public String getFragmentId() {
        return "fragment_independent_find_pwd";
    }

    @Override
    protected void onVerificationCode(int bizType, String token) {
        // Replays the request matching the tag that was passed to handleServerException. The token
        // argument is not used.
        if (BIZ_TYPE_SMS == bizType){
            querySmsCode(); //获取验证码
        }else if (BIZ_TYPE_RESET_PWD == bizType){
            doResetPwd(); //重置密码
        }
    }
}
