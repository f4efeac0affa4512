/*
 * Second step of an agent password reset: the user enters an SMS code, the new password twice and
 * an optional ID number, and the fragment posts them to LoginApi.resetPwd. The account comes from
 * the "agent_account" argument and is used both to send the SMS and as the reset username.
 * Submitting first checks the inputs, then needs a password ticket from the config manager. When
 * no ticket is cached, or the server says it timed out, callPwdInit fetches one and then calls
 * doResetPwd again. Server errors go to handleServerException tagged with a local biz type, and
 * onVerificationCode uses the same tags to rerun the matching request.
 */
package com.cydetec.sdk.uc.business.findpwd;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.PasswordInitResult;
import com.cydetec.sdk.uc.beans.PasswordResult;
import com.cydetec.sdk.uc.beans.SmsResult;
import com.cydetec.sdk.uc.business.base.BaseAgentFragment;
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
import com.cydetec.sdk.uc.view.ClearableEditTextView;
import com.cydetec.sdk.uc.view.TimeCountDownTextView;

import java.util.HashMap;

import okhttp3.RequestBody;

public class AgentFindPwdSteptwoFragment extends BaseAgentFragment implements View.OnClickListener {
    /**
     * These biz-type tags are only compared inside this fragment. handleServerException receives
     * them, and onVerificationCode dispatches on them.
     */
    private static final int BIZ_TYPE_SMS = 0x01;
    private static final int BIZ_TYPE_RESET_PWD = 0x03;

    private ClearableEditTextView cetAuthCode;
    private ClearableEditTextView cetNewPwd;
    private ClearableEditTextView cetPwdConfirm;
    private ClearableEditTextView cetIdNum;
    private TextView tvConfirm;
    private TimeCountDownTextView tctAuthcodeBtn; // 验证码

    /**
     * Re-read from the fragment arguments on every onResume, so it is set before any click can
     * trigger an SMS or reset request.
     */
    private String mAccount;

    /**
     * Shared by every reset attempt. On success it shows a toast, marks the host activity
     * RESULT_OK and closes the fragment.
     */
    private BaseObserver.CallBack<BaseResponse<PasswordResult>> mPwdCallback = new BaseObserver.CallBack<BaseResponse<PasswordResult>>() {
        @Override
        public void onSuccess(BaseResponse<PasswordResult> response) {
            stopLoading();
            ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_pwd_reset_success), Toast.LENGTH_LONG);
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(ResponseException e) {
            stopLoading();
            // An expired ticket is not shown as an error. A new ticket is fetched, and callPwdInit
            // resubmits with the same field values.
            if (e.errorCode == IErrorCode.ERROR_CODE_PWD_TIKETID_TIME_OUT) {
                callPwdInit();
            } else {
                handleServerException(BIZ_TYPE_RESET_PWD, e);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mAccount = getArguments().getString("agent_account");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_agent_find_pwd_step_2;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        cetIdNum = view.findViewById(R.id.uc_login_cet_id_num);
        cetNewPwd = view.findViewById(R.id.uc_login_new_pwd);
        cetPwdConfirm = view.findViewById(R.id.uc_login_new_pwd_confirm);

        cetAuthCode = view.findViewById(R.id.uc_login_cet_authcode);
        tctAuthcodeBtn = view.findViewById(R.id.uc_login_tdt);
        tctAuthcodeBtn.setTimeDuration(60);
        tctAuthcodeBtn.setOnClickListener(this);

        // The three input listeners apply one rule: submit is enabled only when the code is
        // non-empty and both password fields hold at least NEW_PWD_MIN_LEN characters. Each
        // listener checks its own text plus the other two fields.
        cetAuthCode.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (cetNewPwd.getInputText().length() >= GloableConfg.NEW_PWD_MIN_LEN && cetPwdConfirm.getInputText().length() >= GloableConfg.NEW_PWD_MIN_LEN) {
                        tvConfirm.setEnabled(true);
                    } else {
                        tvConfirm.setEnabled(false);
                    }
                } else {
                    tvConfirm.setEnabled(false);
                }

            }
        });

        cetNewPwd.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= GloableConfg.NEW_PWD_MIN_LEN) {
                    if (cetAuthCode.getInputText().length() > 0 && cetPwdConfirm.getInputText().length() >= GloableConfg.NEW_PWD_MIN_LEN) {
                        tvConfirm.setEnabled(true);
                    } else {
                        tvConfirm.setEnabled(false);
                    }
                } else {
                    tvConfirm.setEnabled(false);
                }

            }
        });

        cetPwdConfirm.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= GloableConfg.NEW_PWD_MIN_LEN) {
                    if (cetAuthCode.getInputText().length() > 0 && cetNewPwd.getInputText().length() >= GloableConfg.NEW_PWD_MIN_LEN) {
                        tvConfirm.setEnabled(true);
                    } else {
                        tvConfirm.setEnabled(false);
                    }
                } else {
                    tvConfirm.setEnabled(false);
                }

            }
        });

        // The listeners above read tvConfirm only when they fire, so it must be assigned before
        // any text change reaches them.
        tvConfirm = view.findViewById(R.id.uc_login_tv_confirm);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the click is treated as consumed and neither
        // button's action runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }

        if (v.getId() == R.id.uc_login_tv_confirm) {
            doResetPwd();
        } else if (v.getId() == R.id.uc_login_tdt) {
            // The countdown starts before the request, so the button is locked at once. A failed
            // send resets it in queryAuthCode's failure branch.
            tctAuthcodeBtn.startCountDow();
            queryAuthCode();
        }
    }

    /**
     * 查询验证码
     */
    private void queryAuthCode() {
        // 发短信
        showLoading();
        getSmsCode("sms", "WHEN_RESET_PASSWORD", mAccount, new ISmsCallBack() {
            @Override
            public void onSuccess(SmsResult result) {
                stopLoading();
                ToastUtil.showToastAtCenter(getContext(),
                        getString(R.string.uc_login_sms_send_success),
                        Toast.LENGTH_LONG);
                // In a dev environment the code returned by the server is typed into the field
                // automatically.
                if (isDevEnv()){
                    cetAuthCode.setText(result.securityCode);
                }
            }

            @Override
            public void onFailure(ResponseException e) {
                stopLoading();
                handleServerException(BIZ_TYPE_SMS, e);
                // For ERROR_CODE_SLIDER_AUTH the countdown is left running. Every other error
                // resets the button so the user can ask again.
                if (IErrorCode.ERROR_CODE_SLIDER_AUTH != e.errorCode) {
                    tctAuthcodeBtn.reset();
                }
            }
        });
    }

    @Override
    protected void onVerificationCode(int bizType, String token) {
        if (BIZ_TYPE_SMS == bizType){
            queryAuthCode();
        }else if (BIZ_TYPE_RESET_PWD == bizType){
            doResetPwd();
        }
    }

    /**
     * Fetches a new password ticket through the base class and, on a non-null result, reruns
     * doResetPwd, which reads the ticket from the config again.
     */
    private void callPwdInit() {
        showLoading();
        updatePwdTiket(new IPwdInitCallBack() {
            @Override
            public void onSuccess(PasswordInitResult result) {
                stopLoading();
                // A null result only clears the loading state, with no retry and no message.
                if (result != null) {
                    doResetPwd();
                }
            }

            @Override
            public void onFailure(ResponseException e) {
                stopLoading();
                ToastUtil.showToastAtCenter(getContext(), e.errorMsg);
            }
        });
    }

    /**
     * 重置密码
     */
    private void doResetPwd() {
        final String idNum = cetIdNum.getInputText();
        final String newPwd = cetNewPwd.getInputText();
        final String confirmPwd = cetPwdConfirm.getInputText();

        // The ID number is optional. It is validated only when something was entered, and an empty
        // value skips the check.
        if (!TextUtils.isEmpty(idNum) && !verifyIdNum(idNum)) {
            return;
        }
        if (!verifyPasswordFormat(newPwd)) {
            return;
        }
        // Exact string comparison, so a difference in case or an extra trailing space counts as a
        // mismatch.
        if (!newPwd.equals(confirmPwd)) {
            ToastUtil.showToastAtCenter(getActivity(), getString(R.string.uc_login_pwd_tip_not_same));
            return;
        }

        PasswordInitResult pwdInitReuslt = mCfgManager.getCfgInfo().pwdInitReuslt;

        // Without a cached ticket nothing is sent. The ticket fetch calls back into this method.
        if (pwdInitReuslt == null) {
            callPwdInit();
            return;
        }
        String authCode = cetAuthCode.getInputText();

        showLoading();

        HashMap<String, Object> params = new HashMap<>();
        // Example: an empty ID field sends "security-code", while "123" sends
        // "security-code&id-num" with idNumber "123" in the credential.
        params.put("identityCheckMethod", TextUtils.isEmpty(idNum) ? "security-code" : "security-code&id-num");
        params.put("passwordTicketId", pwdInitReuslt.passwordTicketId);

        HashMap<String, Object> credential = new HashMap<>();

        credential.put("username", mAccount);
        credential.put("idNumber", idNum);
        credential.put("code", authCode);
        // The new password is encrypted with the ticket's public key, and that key's version is
        // sent alongside it.
        credential.put("newPassword", EncryptUtil.encrypt(newPwd, pwdInitReuslt.publicKey.key));
        credential.put("encodeVersion", pwdInitReuslt.publicKey.version);

        String sliderToken = getSliderToken();
        // Captcha fields are added only when a slider token is present.
        if (!TextUtils.isEmpty(sliderToken)){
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
        // The observer is kept in the fragment's composite disposable together with its other
        // subscriptions.
        mCompositeDisposable.add(observer);
    }

    @Override
    public String getFragmentId() {
        return "fragment_agent_find_pwd_step_two";
    }
}
