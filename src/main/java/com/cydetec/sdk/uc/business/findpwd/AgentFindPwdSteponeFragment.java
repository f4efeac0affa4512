/*
 * First step of agent password recovery. The user enters an account and taps Next, which refreshes
 * the password ticket through updatePwdTiket and then posts the account, optionally encrypted, to
 * the resetPwd endpoint with that ticket. The success callback only stops loading; this class
 * moves on to step two only in hadleCommonException, when an error with ERROR_CODE_ID_INDENTIFY
 * arrives. Moving on passes the account to the parent through the callback set by
 * setFrgmentCallback. Verification failures are tagged BIZ_TYPE_ACCOUNT_VERIFY, so
 * onVerificationCode can rerun the verification.
 */
package com.cydetec.sdk.uc.business.findpwd;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.PasswordInitResult;
import com.cydetec.sdk.uc.beans.PasswordResult;
import com.cydetec.sdk.uc.business.base.BaseAgentFragment;
import com.cydetec.sdk.uc.business.base.IFragmentSwitchCallback;
import com.cydetec.sdk.uc.business.base.IPwdInitCallBack;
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

import java.util.HashMap;

import okhttp3.RequestBody;

public class AgentFindPwdSteponeFragment extends BaseAgentFragment implements View.OnClickListener {


    /**
     * Tag passed to handleServerException so onVerificationCode knows to rerun doVerifyAccountNum.
     */
    private final static int BIZ_TYPE_ACCOUNT_VERIFY = 2;

    private ClearableEditTextView cetAccount;

    private TextView tvNext;

    /**
     * Set by the parent through setFrgmentCallback; while it is null, turn2NextPage does nothing.
     */
    IFragmentSwitchCallback mFragmentSwitchcallBack;


    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_agent_find_pwd_step_1;
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        tvNext = (TextView) contentView.findViewById(R.id.uc_login_tv_next);
        tvNext.setOnClickListener(this);
        cetAccount = (ClearableEditTextView) contentView.findViewById(R.id.uc_login_cet_account);
        cetAccount.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled whenever the account field has any text; no format check is
                // made.
                if (s.length() > 0) {
                    tvNext.setEnabled(true);
                } else {
                    tvNext.setEnabled(false);
                }
            }
        });
    }

    public void setFrgmentCallback(IFragmentSwitchCallback callback) {
        mFragmentSwitchcallBack = callback;
    }

    @Override
    public void onClick(View view) {
        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
            return;
        }
        if (view.getId() == R.id.uc_login_tv_next) {
            callPwdInit();
        }
    }

    private void turn2NextPage() {
        if (mFragmentSwitchcallBack != null) {
            String account = cetAccount.getInputText();
            HashMap<String, Object> param = new HashMap<>();
            param.put("agent_account", account);
            // 3: 切换到找回密码第二步
            mFragmentSwitchcallBack.onSwitchFragment(IFragmentSwitchCallback.TYPE_AGENT_FIND_PWD_STEP_TWO, param);
            // The field is cleared after switching, so step one shows an empty account when the
            // user comes back to it.
            cetAccount.setText("");
        }
    }

    private void callPwdInit() {
        showLoading();
        // The ticket is refreshed first because doVerifyAccountNum reads passwordTicketId from
        // mCfgManager's pwdInitReuslt; a null result stops here with only the loading state
        // cleared.
        updatePwdTiket(new IPwdInitCallBack() {
            @Override
            public void onSuccess(PasswordInitResult result) {
                stopLoading();
                if (result != null) {
                    doVerifyAccountNum();
                }
            }

            @Override
            public void onFailure(ResponseException response) {
                stopLoading();
                // Errors from the ticket refresh are only shown as a toast; nothing is retried.
                ToastUtil.showToastAtCenter(getContext(), response.errorMsg);
            }
        });
    }

    @Override
    protected void hadleCommonException(int type, ResponseException response) {
        // This error code is what advances the flow: its message, if any, is shown, and the parent
        // switches to step two; every other code falls through to the base handling.
        if (response.errorCode == IErrorCode.ERROR_CODE_ID_INDENTIFY) {
            if (!TextUtils.isEmpty(response.errorMsg)) {
                ToastUtil.showToastAtCenter(getContext(), response.errorMsg);
            }
            turn2NextPage();
        } else {
            super.hadleCommonException(type, response);
        }
    }

    private void doVerifyAccountNum() {
        // Reads the ticket stored by the updatePwdTiket call that precedes this one in
        // callPwdInit.
        String tiket = mCfgManager.getCfgInfo().pwdInitReuslt.passwordTicketId;
        showLoading();

        String account = cetAccount.getInputText();
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> loginContext = new HashMap<>();
        params.put("context", loginContext);
        params.put("accountSystem", getAccountSystem());
        params.put("passwordTicketId", tiket);
        HashMap<String, Object> credential = new HashMap<>();
        String sliderToken = getSliderToken();
        // Captcha fields are added only when a slider token is present, pairing captchaToken with
        // the scene id from getSceneid.
        if (!TextUtils.isEmpty(sliderToken)) {
            credential.put("captchaToken", sliderToken);
            credential.put("captchaScene", getSceneid());
        }

        boolean appEncrypt = false;
        // Encryption applies only when publicKey.appEncrypt is exactly "true"; then username is
        // encrypted with publicKey.key, and encodeUsernameVersion carries publicKey.version.
        if (!TextUtils.isEmpty(mCfgManager.getCfgInfo().publicKey.appEncrypt) && mCfgManager.getCfgInfo().publicKey.appEncrypt.equals("true")){
            appEncrypt = true;
        }
        credential.put("username", appEncrypt ? EncryptUtil.encrypt(account, mCfgManager.getCfgInfo().publicKey.key) : account);
        if (appEncrypt){
            credential.put("encodeUsernameVersion", mCfgManager.getCfgInfo().publicKey.version);
        }

        params.put("credential", credential);
        RequestBody requestbody = JsonParamsBuilder.buildParams(params);

        BaseObserver<BaseResponse<PasswordResult>> observer = new BaseObserver<>(mAccountVerifyCallback);
        LoginNetWrokManager.getInstance().
                getService(LoginApi.class).
                resetPwd(requestbody).
                compose(LoginNetWrokManager.getInstance().
                        applySchedulers(observer));
        // The observer is kept in mCompositeDisposable together with the fragment's other
        // requests.
        mCompositeDisposable.add(observer);
    }


    private BaseObserver.CallBack<BaseResponse<PasswordResult>> mAccountVerifyCallback = new BaseObserver.CallBack<BaseResponse<PasswordResult>>() {
        @Override
        public void onSuccess(BaseResponse<PasswordResult> response) {
            // Success only clears loading; advancing to step two happens through
            // hadleCommonException instead.
            stopLoading();
        }

        @Override
        public void onFailure(ResponseException response) {
            stopLoading();
            // Failures carry BIZ_TYPE_ACCOUNT_VERIFY so a later onVerificationCode reruns
            // doVerifyAccountNum.
            handleServerException(BIZ_TYPE_ACCOUNT_VERIFY, response);
        }
    };

    @Override
    protected void onVerificationCode(int bizType, String vi) {
        // Only the account verification tag is replayed; other tags are ignored.
        if (BIZ_TYPE_ACCOUNT_VERIFY == bizType) {
            doVerifyAccountNum();
        }
    }

    @Override
    public String getFragmentId() {
        return "fragment_agent_find_pwd_step_one";
    }
}
