/*
 * Runs username and password login for the independent login screen. The login button is enabled
 * only while both fields are non-empty, and doLogin checks again: trimmed username, password, then
 * the agreement box. The password is always encrypted with the configured public key, while the
 * username is encrypted only when appEncrypt is "true". A failed login goes to
 * handleServerException with BIZ_TYPE_LOGIN, and the base class's retry hooks call doLogin again.
 * Links switch to phone login through the host callback or open a find-password page for a result;
 * an OK result for that request clears both fields.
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
import com.cydetec.sdk.uc.business.base.BaseIndependentFragment;
import com.cydetec.sdk.uc.business.base.IFragmentSwitchCallback;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.router.LoginRouterImp;
import com.cydetec.sdk.uc.util.EncryptUtil;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.ClearableEditTextView;
import com.cydetec.sdk.uc.view.LoginBtnTextView;

import java.util.HashMap;

import okhttp3.RequestBody;

public class IndependentAccountLoginFragment extends BaseIndependentFragment implements View.OnClickListener {
    private TextView tvPhoneLogin;
    private IFragmentSwitchCallback mCallBack;
    private TextView tvFindPwd;
    /**
     * The request code passed to the router for the find-password page and matched in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PWD = 1;
    /**
     * The only biz type here, so every retry hook leads back to doLogin.
     */
    private static final int BIZ_TYPE_LOGIN = 1;
    private ClearableEditTextView cetAccount, cetPwd;
    private LoginBtnTextView loginBtnTextView;
    private boolean phoneLoginEnable = true;

    private BaseObserver.CallBack<BaseResponse<LoginResult>> mLoginCallBack = new BaseObserver.CallBack<BaseResponse<LoginResult>>() {
        @Override
        public void onSuccess(BaseResponse<LoginResult> response) {
            if (mCfgManager.getInitParam() != null) {
                mCfgManager.getInitParam().isRemindLoginSuccess();
            }
            stopLoading();
            // On success the loading state ends and response.data is handed to mLogin.
            mLogin.noticeLoginSuccess(response.data);

        }

        @Override
        public void onFailure(ResponseException e) {
            stopLoading();
            handleServerException(BIZ_TYPE_LOGIN, e);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_independent_account_login;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        PageCfgInfo pageCfgInfo = mCfgManager.queryPageCfg(getFragmentId());
        if (pageCfgInfo != null && pageCfgInfo.cfgInfo != null) {
            // When the config has no entry under this key, the phone-login link stays visible.
            phoneLoginEnable = pageCfgInfo.cfgInfo.getBoolean("user_phone_login_enable", true);
        }
        cetAccount = view.findViewById(R.id.uc_login_cet_account);
        cetAccount.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables login only when both fields have text. A username of only spaces counts
                // here but is rejected by doLogin after trimming.
                if (s.length() > 0) {
                    if (cetPwd.getInputText().length() > 0) {
                        loginBtnTextView.setEnabled(true);
                    } else {
                        loginBtnTextView.setEnabled(false);
                    }
                } else {
                    loginBtnTextView.setEnabled(false);
                }
            }
        });
        cetPwd = view.findViewById(R.id.uc_login_cet_pwd);
        cetPwd.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule mirrored from the password side, so the order in which the fields are
                // filled does not matter.
                if (s.length() > 0) {
                    if (cetAccount.getInputText().length() > 0) {
                        loginBtnTextView.setEnabled(true);
                    } else {
                        loginBtnTextView.setEnabled(false);
                    }
                } else {
                    loginBtnTextView.setEnabled(false);
                }
            }
        });
        loginBtnTextView = view.findViewById(R.id.uc_login_tv_login);
        loginBtnTextView.setOnClickListener(this);
        tvPhoneLogin = view.findViewById(R.id.uc_login_tv_phone_login);
        tvPhoneLogin.setOnClickListener(this);
        tvPhoneLogin.setVisibility(phoneLoginEnable ? View.VISIBLE : View.GONE);
        tvFindPwd = view.findViewById(R.id.uc_login_tv_pwd_forget);
        tvFindPwd.setOnClickListener(this);
        //账号体系配置要求隐藏时，不显示找回密码入口
        boolean hideResetPWd = mCfgManager.getAccountSys() != null ? mCfgManager.getAccountSys().isHideChangeReset() : false;
        tvFindPwd.setVisibility(hideResetPWd ? View.GONE : View.VISIBLE);
        // The divider appears only between two visible links. For example, with
        // user_phone_login_enable false the divider is hidden.
        view.findViewById(R.id.uc_login_v_divideline).setVisibility(tvPhoneLogin.getVisibility() == View.VISIBLE && tvFindPwd.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void onVerificationCode(int bizType, String sliderCode) {
        // Login is the only action retried after slider verification.
        super.onVerificationCode(bizType, sliderCode);
        if (BIZ_TYPE_LOGIN == bizType) {
            doLogin();
        }
    }

    @Override
    protected void onLoginTicketIdUpdate(int bizType, InitialResult initialResult) {
        // doLogin reads loginTicketId from the config on each call, so the retry sends the
        // refreshed ticket.
        if (BIZ_TYPE_LOGIN == bizType) {
            doLogin();
        }
    }

    public void setFragmentCallBack(IFragmentSwitchCallback iFrgmentCallback) {
        mCallBack = iFrgmentCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for REQUEST_CODE_PWD clears the inputs. Canceled results and other codes
        // leave them as they are.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_PWD:
                    cetAccount.setText("");
                    cetPwd.setText("");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        if (v.getId() == R.id.uc_login_tv_login) {
            doLogin();
        } else if (v.getId() == R.id.uc_login_tv_phone_login) {
            if (mCallBack != null) {
                // 切换到手机验证码登录
                mCallBack.onSwitchFragment(IFragmentSwitchCallback.TYPE_PHONE_LOGINT, null);
            }
        } else if (v.getId() == R.id.uc_login_tv_pwd_forget) {
            turnToFindPwdPage();
        }
    }


    /**
     * Asks the router for the global login page hosting the find-password fragment, flagged for a
     * result with REQUEST_CODE_PWD so that onActivityResult can react.
     */
    private void turnToFindPwdPage() {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_id", "fragment_independent_find_pwd");
        bundle.putBoolean("activity_forresult", true);
        bundle.putInt("activity_forresult_requestcode", REQUEST_CODE_PWD);
        LoginRouterImp.getInstance().turnToPage(getContext(), "activity_gloabel_login", bundle);
    }


    private void doLogin() {
        String userName = cetAccount.getInputText();
        // Only the emptiness check trims the username. The value sent is untrimmed, so "  bob "
        // goes out with its spaces, and a password of spaces passes.
        if (TextUtils.isEmpty(userName.trim())) {
            ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_tip_account_empty));
            return;
        }
        String pwd = cetPwd.getInputText();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_tip_pwd_empty));
            return;
        }
        if (!isCheckBoxChecked()) {
            ToastUtil.showToastAtCenter(getActivity(), getResources().getString(R.string.uc_login_agreement_uncheck));
            return;
        }
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> credential = new HashMap<>();
        // appEncrypt must equal "true" exactly for the username to be encrypted and
        // encodeUsernameVersion added.
        boolean isEncodeParam = !TextUtils.isEmpty(mCfgManager.getCfgInfo().publicKey.appEncrypt) && mCfgManager.getCfgInfo().publicKey.appEncrypt.equals("true");
        credential.put("username", isEncodeParam ? EncryptUtil.encrypt(userName, mCfgManager.getCfgInfo().publicKey.key) : userName);
        if (isEncodeParam) {
            credential.put("encodeUsernameVersion", mCfgManager.getCfgInfo().publicKey.version);
        }
        // The password is encrypted regardless of appEncrypt, and its key version is always sent
        // as encodeVersion.
        credential.put("password", EncryptUtil.encrypt(pwd, mCfgManager.getCfgInfo().publicKey.key));
        credential.put("encodeVersion", mCfgManager.getCfgInfo().publicKey.version);
        // Captcha fields are added only when a slider token exists, that is, after slider
        // verification.
        String sliderCode = getSliderToken();
        if (!TextUtils.isEmpty(sliderCode)) {
            credential.put("captchaToken", sliderCode);
            credential.put("captchaScene", getSceneid());
        }
        HashMap<String, Object> loginContext = new HashMap<>();
        params.put("credential", credential);
        params.put("mainAuthMethodName", "username-password");
        params.put("context", loginContext);
        params.put("accountSystem", getAccountSystem());
        // The ticket is read at call time, so a ticket refreshed through onLoginTicketIdUpdate is
        // picked up.
        params.put("loginTicketId", mCfgManager.getCfgInfo().loginTicketId);
        RequestBody responseBody = JsonParamsBuilder.buildParams(params);
        BaseObserver observer = new BaseObserver<>(mLoginCallBack);
        LoginNetWrokManager.getInstance().getService(LoginApi.class).login(responseBody).compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
        // The observer is tracked in the composite so the request can be disposed together with
        // the fragment's other requests.
        mCompositeDisposable.add(observer);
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

    @Override
    public String getFragmentId() {
        // Key for this page's config, which supplies user_phone_login_enable.
        return "fragment_independent_account_login";
    }

    @Override
    protected String getPhone() {
        // This screen has no phone input, so the base class gets null.
        return null;
    }
}
