/*
 * Resets a forgotten password by SMS code. initView reads the account, account system and biz type
 * from the host activity's "data" bundle. It wires the phone, SMS code and new password fields so
 * submit is enabled only when all three pass their checks. Taps on the send-code view go to
 * querySmsCode, and taps on submit go to doResetPwd. doResetPwd needs a password ticket from the
 * shared config; with none cached it calls callPwdInit, which fetches one and calls doResetPwd
 * again. The reply lands in mPwdCallback, and onVerificationCode replays the SMS or reset step
 * named by the biz type tag that was passed to handleServerException.
 */
package com.cydetec.sdk.uc.business.findpwd;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.PasswordInitResult;
import com.cydetec.sdk.uc.beans.PasswordResult;
import com.cydetec.sdk.uc.beans.SmsResult;
import com.cydetec.sdk.uc.business.base.BaseUserFragment;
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
import com.cydetec.sdk.uc.params.PasswrodParam;
import com.cydetec.sdk.uc.util.EncryptUtil;
import com.cydetec.sdk.uc.util.StringUtils;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.AuthCodeLayout;
import com.cydetec.sdk.uc.view.ClearableEditTextView;
import com.cydetec.sdk.uc.view.DefaultAuthCodeStateListener;
import com.cydetec.sdk.uc.view.OnUnDoubleClickListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 输入手机号码，找回密码界面
 */
public class UserFindPwdFragment extends BaseUserFragment implements View.OnTouchListener {
    private static final String TAG = "UserFindPwdFragment";
    private String mAccount;
    private String mAccountSys;
    /**
     * Read from the bundle and compared with PasswrodParam.TYPE_SET in three places: to lock the
     * phone field, to pick the titles, and to decide whether mLogin is notified on success.
     */
    private int mPwdBizType;

    protected AuthCodeLayout authCodeLayout;

    protected ClearableEditTextView cetAuthcode;

    protected ClearableEditTextView cetPwd;

    protected TextView tvSubmit;

    protected ImageView ivBack;

    protected TextView tvTitel;

    protected TextView tvTitleBarTitel;

    /**
     * Set by onTouch on each ACTION_UP from the raw screen coordinates of the touch.
     */
    private float lastTouchX;
    private float lastTouchY;

    /**
     * Tags passed to handleServerException; onVerificationCode switches on them to rerun either
     * the reset (1) or the SMS request (2).
     */
    private static final int BIZ_TYPE_RESET_PWD = 1;
    private static final int BIZ_TYPE_SMS = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_user_find_pwd;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // The host activity must put a "data" bundle in its intent, since getBundleExtra returns
        // null without one and the next line would then throw.
        Bundle bundle = getActivity().getIntent().getBundleExtra("data");
        mPwdBizType = bundle.getInt("pwd_modify_type");
        mAccountSys = bundle.getString("pwd_modify_accountsys");
        mAccount = bundle.getString("pwd_modify_account");
        authCodeLayout = (AuthCodeLayout) rootView.findViewById(R.id.uc_login_acl);
        // A passed-in account is prefilled as the phone number. In set-password mode the field is
        // also locked, so the password can only be set for that account. With no account, the
        // send-code view starts disabled.
        if (!TextUtils.isEmpty(mAccount)) {
            authCodeLayout.setAuthCode(mAccount);
            if (mPwdBizType == PasswrodParam.TYPE_SET)
                authCodeLayout.setEnabled(false);
        } else {
            authCodeLayout.disAbleAuthCodeView();
        }
        // This listener and the two below each apply the same submit rule: the phone passes
        // StringUtils.isPhoneNum, the SMS code is non-empty, and the password has at least
        // GloableConfg.NEW_PWD_MIN_LEN characters. A change to that rule must be made in all
        // three.
        authCodeLayout.setAuthCodeViewListener(new DefaultAuthCodeStateListener() {
            @Override
            public void onClick(View view) {
                querySmsCode();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (StringUtils.isPhoneNum(authCodeLayout.getAuthCode())) {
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

        // The phone listener above reads cetAuthcode and cetPwd, so these must be assigned before
        // any phone text change reaches it.
        cetAuthcode = (ClearableEditTextView) rootView.findViewById(R.id.uc_login_cet_authcode);
        cetAuthcode.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 0) {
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
        cetPwd = (ClearableEditTextView) rootView.findViewById(R.id.uc_login_cet_pwd);
        cetPwd.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() >= GloableConfg.NEW_PWD_MIN_LEN) {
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
        // All three input listeners call tvSubmit.setEnabled, so tvSubmit must be assigned before
        // any of them fires.
        tvSubmit = (TextView) rootView.findViewById(R.id.uc_login_tv_submit);
        //返回按钮
        ivBack = (ImageView) rootView.findViewById(R.id.uc_login_iv_back);
        ivBack.setOnClickListener(onClickListener);

        tvSubmit.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // doResetPwd validates the password format again, because the enable rule only
                // checks its length.
                doResetPwd();
            }
        });

        tvTitleBarTitel = (TextView) rootView.findViewById(R.id.uc_login_title_bar_title);
        tvTitleBarTitel.setVisibility(View.VISIBLE);
        // One flag picks both titles: set-password text for TYPE_SET and find-password text for
        // any other type.
        tvTitleBarTitel.setText(mPwdBizType == PasswrodParam.TYPE_SET ? R.string.uc_login_set_pwd_title : R.string.uc_login_find_pwd_title);

        tvTitel = (TextView) rootView.findViewById(R.id.uc_login_find_pwd_title);
        tvTitel.setText(mPwdBizType == PasswrodParam.TYPE_SET ? R.string.uc_login_set_pwd_title : R.string.uc_login_find_pwd_title);
    }

    @Override
    protected String getAccountSystem() {
        return mAccountSys;
    }

    /**
     * Sends an SMS code for the "WHEN_RESET_PASSWORD" scene to the number typed into the auth-code
     * view. A failed number check or a failed request re-enables that view so the user can retry.
     * A slider-auth error leaves it disabled, because handleServerException takes over with the
     * BIZ_TYPE_SMS tag.
     */
    protected void querySmsCode() {
        String phone = authCodeLayout.getAuthCode();
        if (verifyPhoneNum(phone)) {
            showLoading();
            getSmsCode("sms", "WHEN_RESET_PASSWORD", phone, new ISmsCallBack() {

                @Override
                public void onSuccess(SmsResult result) {
                    stopLoading();
                    ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_sms_send_success), Toast.LENGTH_LONG);
                    // In a dev environment the server echoes the code, and writing it into the
                    // field also fires that field's listener, which can enable submit.
                    if (isDevEnv()) {
                        cetAuthcode.setText(result.securityCode);
                    }
                }

                @Override
                public void onFailure(ResponseException exception) {
                    stopLoading();
                    handleServerException(BIZ_TYPE_SMS, exception);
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
     * Builds and posts the reset request. Its shape is {identityCheckMethod:"security-code",
     * passwordTicketId, credential:{username, code, newPassword, encodeVersion, plus captcha
     * fields when present}, context:{}, accountSystem}. The password and SMS code are trimmed; the
     * phone is not.
     */
    private void doResetPwd() {
        String pwd = cetPwd.getInputText().trim();
        if (!verifyPasswordFormat(pwd)) {
            return;
        }

        // The ticket is read from shared config rather than kept in this fragment. When it is
        // null, callPwdInit fetches one and calls back here, so loading is shown only on the pass
        // that sends.
        PasswordInitResult pwdResult = mCfgManager.getCfgInfo().pwdInitReuslt;
        if (pwdResult == null) {
            callPwdInit();
            return;
        }
        showLoading();

        String smsCode = cetAuthcode.getInputText().trim();
        String phone = authCodeLayout.getAuthCode();

        // generate reset-password param
        Map<String, Object> param = new HashMap<>();
        param.put("identityCheckMethod", "security-code");
        param.put("passwordTicketId", pwdResult.passwordTicketId);

        Map<String, Object> credential = new HashMap<>();
        // The username is encrypted only when appEncrypt is exactly "true"; a value such as "TRUE"
        // or "1" sends the plain phone with no encodeUsernameVersion.
        boolean isenablePublicKey = !TextUtils.isEmpty(mCfgManager.getCfgInfo().publicKey.appEncrypt) && mCfgManager.getCfgInfo().publicKey.appEncrypt.equals("true");
        credential.put("username", isenablePublicKey ? EncryptUtil.encrypt(phone, mCfgManager.getCfgInfo().publicKey.key) : phone);
        if (isenablePublicKey) {
            credential.put("encodeUsernameVersion", mCfgManager.getCfgInfo().publicKey.version);
        }
        credential.put("code", smsCode);
        // The new password is always encrypted, using the ticket's own public key rather than the
        // config key used for the username, and encodeVersion carries that ticket key's version.
        credential.put("newPassword", EncryptUtil.encrypt(pwd, pwdResult.publicKey.key));
        credential.put("encodeVersion", pwdResult.publicKey.version);
        // The captcha fields are added only when a slider token is present, so a first attempt
        // goes out without them.
        String sliderToken = getSliderToken();
        if (!TextUtils.isEmpty(sliderToken)) {
            credential.put("captchaToken", sliderToken);
            credential.put("captchaScene", getSceneid());
        }
        param.put("credential", credential);
        param.put("context", new HashMap<>());
        param.put("accountSystem", mAccountSys);

        RequestBody params = JsonParamsBuilder.buildParams(param);
        // The observer routes the reply to mPwdCallback and is added to mCompositeDisposable, the
        // base class's disposable container.
        BaseObserver<BaseResponse<PasswordResult>> observer = new BaseObserver<>(mPwdCallback);
        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .resetPwd(params)
                .compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
        mCompositeDisposable.add(observer);
    }

    /**
     * Fetches a fresh password ticket and, when the result is non-null, reruns doResetPwd. If the
     * config still holds no ticket after that, doResetPwd comes back here and the fetch repeats. A
     * failure only stops loading and shows the server message.
     */
    private void callPwdInit() {
        showLoading();
        updatePwdTiket(new IPwdInitCallBack() {
            @Override
            public void onSuccess(PasswordInitResult result) {
                stopLoading();
                if (result != null)
                    doResetPwd();
            }

            @Override
            public void onFailure(ResponseException exception) {
                stopLoading();
                ToastUtil.showToastAtCenter(getContext(), exception.errorMsg);
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When AnalyticsEventsBridge.onViewClick returns 1, the click is consumed and the back
            // handling below does not run.
            if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
            int id = view.getId();
            if (id == R.id.uc_login_iv_back) {
                finish();
            }
        }
    };

    /**
     * On success only TYPE_SET notifies mLogin, but every type sets RESULT_OK on the host activity
     * before finishing. A ticket-timeout error fetches a new ticket and resubmits through
     * callPwdInit without asking the user. Every other error goes to handleServerException tagged
     * BIZ_TYPE_RESET_PWD.
     */
    private BaseObserver.CallBack<BaseResponse<PasswordResult>> mPwdCallback =
            new BaseObserver.CallBack<BaseResponse<PasswordResult>>() {

                @Override
                public void onSuccess(BaseResponse<PasswordResult> result) {

                    ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_pwd_reset_success), Toast.LENGTH_LONG);
                    stopLoading();
                    if (mPwdBizType == PasswrodParam.TYPE_SET) {
                        mLogin.notifyPwdmodifySuccess(mPwdBizType, result.data);
                    }
                    getActivity().setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(ResponseException exception) {
                    stopLoading();
                    if (IErrorCode.ERROR_CODE_PWD_TIKETID_TIME_OUT == exception.errorCode) {
                        callPwdInit();
                    } else {
                        handleServerException(BIZ_TYPE_RESET_PWD, exception);
                    }
                }
            };

    /**
     * Reruns the step named by bizType; any other tag is ignored.
     */
    @Override
    protected void onVerificationCode(int bizType, String token) {
        if (BIZ_TYPE_SMS == bizType) {
            querySmsCode();
        } else if (BIZ_TYPE_RESET_PWD == bizType) {
            doResetPwd();
        }
    }

    @Override
    protected String getPhone() {
        // Returns an empty string if this is called before initView has bound the auth-code view.
        return authCodeLayout != null ? authCodeLayout.getAuthCode() : "";
    }


    @Override
    public String getFragmentId() {
        return "fragment_user_find_pwd";
    }

    @Override
    public boolean showCheckBox() {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch unconsumed, so the view's normal handling still runs.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            lastTouchX = motionEvent.getRawX();
            lastTouchY = motionEvent.getRawY();
        }
        return false;
    }
}
