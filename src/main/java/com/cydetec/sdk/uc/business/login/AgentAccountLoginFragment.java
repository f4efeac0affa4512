/*
 * Provides the username-and-password login screen for the agent flow, and also sends SMS codes
 * using the account field as the phone number. The login button is enabled only while both the
 * account and password fields contain text. doLogin checks the inputs, then builds a credential
 * map whose password is always encrypted, and whose username is encrypted only when the
 * configuration's appEncrypt flag allows. The request is then posted and the observer is
 * registered for disposal. Failures from either request go to handleServerException tagged with
 * BIZ_TYPE_LOGIN or BIZ_TYPE_SMS. When the base class later reports a refreshed ticket or a
 * verification code with that tag, the matching request is rerun.
 */
package com.cydetec.sdk.uc.business.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.AccountSystem;
import com.cydetec.sdk.uc.beans.InitialResult;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.beans.ProtocolInfo;
import com.cydetec.sdk.uc.beans.SmsResult;
import com.cydetec.sdk.uc.business.base.BaseAgentFragment;
import com.cydetec.sdk.uc.business.base.IFragmentSwitchCallback;
import com.cydetec.sdk.uc.business.base.ISmsCallBack;
import com.cydetec.sdk.uc.config.GloableConfg;
import com.cydetec.sdk.uc.config.IErrorCode;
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

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class AgentAccountLoginFragment extends BaseAgentFragment implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "AgentLoginFragment";
    /**
     * These tags tell the shared error and retry callbacks whether to rerun login (1) or the SMS
     * request (2).
     */
    private static int BIZ_TYPE_SMS = 2;
    private static final int BIZ_TYPE_LOGIN = 1;


    /**
     * Stays false unless the page configuration sets "user_phone_login_enable"; it controls
     * whether the phone-login link is shown.
     */
    private boolean phoneLoginEnable;


    private ClearableEditTextView cetAccount;
    private ClearableEditTextView cetPwd;
    private TextView tvLogin;
    private TextView tvPwdForget;
    private float lastTouchX;
    private float lastTouchY;
    private IFragmentSwitchCallback mSwitchCallback;

    private TextView tvPhoneLogin;
    private PageCfgInfo pageCfgInfo;


    @Override
    public String getFragmentId() {
        return "fragment_agent_account_login";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_angent_account_login;
    }


    @Override
    public void initView(View contentView) {
        super.initView(contentView);

        pageCfgInfo = mCfgManager.queryPageCfg(getFragmentId());

        cetAccount = contentView.findViewById(R.id.uc_login_cet_account);
        // Both field listeners apply the same rule from their own side: the button is enabled only
        // when this field and the other field are both non-empty. Clearing either field disables
        // the button.
        cetAccount.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    // Uses cetPwd, which is looked up just below. This works because the listener
                    // only runs on later text changes.
                    String passwordText = cetPwd.getInputText();
                    if (passwordText.length() > 0)
                        tvLogin.setEnabled(true);
                    else
                        tvLogin.setEnabled(false);
                } else {
                    tvLogin.setEnabled(false);
                }
            }
        });
        cetPwd = contentView.findViewById(R.id.uc_login_cet_pwd);
        cetPwd.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    String accountText = cetAccount.getInputText();
                    if (accountText.length() > 0)
                        tvLogin.setEnabled(true);
                    else
                        tvLogin.setEnabled(false);
                } else {
                    tvLogin.setEnabled(false);
                }

            }
        });

        tvLogin = contentView.findViewById(R.id.uc_login_tv_login);
        tvPwdForget = contentView.findViewById(R.id.uc_login_tv_pwd_forget);

        // The forgot-password link stays visible when no account system has been chosen.
        boolean hideforgetPwd = false;
        AccountSystem sys = mCfgManager.getAccountSys();
        if (sys != null) {
            hideforgetPwd = sys.isHideChangeReset();
        }
        tvLogin.setOnClickListener(this);
        tvPwdForget.setOnClickListener(this);
        tvPwdForget.setVisibility(hideforgetPwd ? View.GONE : View.VISIBLE);

        PageCfgInfo cfginfo = mCfgManager.queryPageCfg(getFragmentId());
        if (cfginfo != null && cfginfo.cfgInfo != null) {
            phoneLoginEnable = cfginfo.cfgInfo.getBoolean("user_phone_login_enable", false);
        }
        tvPhoneLogin = contentView.findViewById(R.id.uc_login_tv_phone_login);
        tvPhoneLogin.setVisibility(phoneLoginEnable ? View.VISIBLE : View.GONE);
        tvPhoneLogin.setOnClickListener(this);
        // The divider appears only when both the phone-login link and the forgot-password link are
        // visible, since it sits between them.
        contentView.findViewById(R.id.uc_login_v_divideline).setVisibility(tvPhoneLogin.getVisibility() == View.VISIBLE && tvPwdForget.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
        if (R.id.uc_login_tv_login == v.getId()) {//登录
            doLogin();

        } else if (R.id.uc_login_tv_pwd_forget == v.getId()) {//忘记密码
            turn2FindPwd();
        } else if (R.id.uc_login_tv_phone_login == v.getId()) {//手机验证码登录
            // Does nothing unless a switch callback was set through setFragmentCallBack.
            if (mSwitchCallback != null) mSwitchCallback.onSwitchFragment(IFragmentSwitchCallback.TYPE_PHONE_LOGINT, null);
        }

    }

    @Override
    protected void querySMS() {
        // The account field's text is sent as the phone number for a login SMS.
        String phone = cetAccount.getInputText();

        showLoading();
        getSmsCode("sms", "WHEN_LOGIN", phone, new ISmsCallBack() {
            @Override
            public void onSuccess(SmsResult result) {
                stopLoading();
                ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_sms_send_success, 1));

                // In the dev environment, the code returned by the server is filled straight into
                // the security-code field.
                if (isDevEnv()) {
                    cetSecurityCode.setText(result.securityCode);
                }
            }

            @Override
            public void onFailure(ResponseException error) {
                stopLoading();
                handleServerException(BIZ_TYPE_SMS, error);
                //非40002错误时复位短信计时，方便用户再次获取
                if (IErrorCode.ERROR_CODE_SLIDER_AUTH != error.errorCode) {
                    timeCountDownTextView.reset();
                }
            }
        });
    }


    /**
     * Opens the find-password page for a result under REQUEST_CODE_MODIFY_PWD. onActivityResult
     * matches that code to clear the inputs afterwards.
     */
    private void turn2FindPwd() {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_id", "fragment_agent_find_pwd");
        bundle.putBoolean("activity_forresult", true);
        bundle.putInt("activity_forresult_requestcode", GloableConfg.REQUEST_CODE_MODIFY_PWD);
        LoginRouterImp.getInstance().turnToPage(getContext(), "activity_gloabel_login", bundle);
    }

    /**
     * Reruns whichever request failed, using the biz type it was tagged with; any other value is
     * ignored.
     */
    @Override
    protected void onLoginTicketIdUpdate(int bizType, InitialResult result) {
        if (BIZ_TYPE_LOGIN == bizType) {
            doLogin();
        } else if (BIZ_TYPE_SMS == bizType) {
            querySMS();
        }
    }

    @Override
    protected void onVerificationCode(int bizType, String verificationCode) {
        if (BIZ_TYPE_LOGIN == bizType) {
            doLogin();
        } else if (BIZ_TYPE_SMS == bizType) {
            querySMS();
        }
    }

    private void doLogin() {
        String account = cetAccount.getInputText();
        String pwd = cetPwd.getInputText();
        // In debug builds, a password of "1" is swapped for a preset value and shown in the field
        // before validation.
        if (isDebug() && "1".equals(pwd)) {
            pwd = "YOUR_DEBUG_PASSWORD";
            cetPwd.setText(pwd);
        }
        // Input made only of whitespace counts as empty. For example, "  " trims to "" and is
        // rejected with a toast.
        if (TextUtils.isEmpty(account.trim())) {
            ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_tip_account_empty));
            return;
        }
        if (TextUtils.isEmpty(pwd.trim())) {
            ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_tip_pwd_empty));
            return;
        }

        // Checks run in a fixed order: account, password, agreement checkbox, then the identity
        // code. Only the first failing check shows its toast.
        if (!isCheckBoxChecked()) {
            ToastUtil.showToastAtCenter(getActivity(), getResources().getString(R.string.uc_login_agreement_uncheck));
            return;
        }

        if (isIndentityLayoutVisiable() && TextUtils.isEmpty(getIndentyCode())) {

            // The prompt names the shield code when mfaAutType is "shield-code"; for any other
            // type it asks for the SMS code.
            String prompt = "shield-code".equals(mfaAutType) ? getResources().getString(R.string.uc_login_netshield_code_empty) : getResources().getString(R.string.uc_login_sms_code_empty);
            ToastUtil.showToastAtCenter(getActivity(), prompt);
            return;
        }

        // Encryption of the username is on only when appEncrypt equals exactly "true", so "TRUE"
        // or an empty value leave the username in plain text.
        boolean isEncrypt = !TextUtils.isEmpty(mCfgManager.getCfgInfo().publicKey.appEncrypt) &&mCfgManager.getCfgInfo().publicKey.appEncrypt.equals("true");

        //构建入参
        showLoading();
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> credentialMap = new HashMap<>();
        // When encrypted, the username is paired with encodeUsernameVersion. The password is
        // always encrypted with the same key and sent with encodeVersion.
        credentialMap.put("username",isEncrypt? EncryptUtil.encrypt(account, mCfgManager.getCfgInfo().publicKey.key):account);
        if(isEncrypt){
            credentialMap.put("encodeUsernameVersion",mCfgManager.getCfgInfo().publicKey.version);
        }
        credentialMap.put("password", EncryptUtil.encrypt(pwd,mCfgManager.getCfgInfo().publicKey.key));
        credentialMap.put("encodeVersion", mCfgManager.getCfgInfo().publicKey.version);

        // Captcha fields are sent only after a slider token exists, together with its scene id.
        String token = getSliderToken();
        if (!TextUtils.isEmpty(token)) {
            credentialMap.put("captchaToken", token);
            credentialMap.put("captchaScene", getSceneid());
        }

        String code = cetSecurityCode.getInputText();
        // The MFA code is stored under the key chosen by getIndentityKey. The MFA method name is
        // added to the outer params only when a code was entered.
        if (!TextUtils.isEmpty(code)) {
            credentialMap.put(getIndentityKey(), code);
            params.put("mfaAuthMethodName", mfaAutType);
        }
        params.put("credential", credentialMap);
        params.put("mainAuthMethodName", "username-password");

        Map<String, Object> context = new HashMap<>();
        params.put("context", context);
        params.put("accountSystem", getAccountSystem());
        // Uses the login ticket id held in the shared configuration; onLoginTicketIdUpdate reruns
        // doLogin after the ticket changes.
        params.put("loginTicketId", mCfgManager.getCfgInfo().loginTicketId);


        RequestBody body = JsonParamsBuilder.buildParams(params);

        BaseObserver observer = new BaseObserver<>(mLoginCallBack);
        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .login(body)
                .compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
        mCompositeDisposable.add(observer);


    }

    /**
     * On success, the result data is handed to mLogin after the loading indicator stops. On
     * failure, the error goes to the shared handler tagged as a login request.
     */
    private BaseObserver.CallBack<BaseResponse<LoginResult>> mLoginCallBack = new BaseObserver.CallBack<BaseResponse<LoginResult>>() {
        @Override
        public void onSuccess(BaseResponse<LoginResult> accountLoginResultBaseResponse) {

            if (mCfgManager.getInitParam() != null) {
                mCfgManager.getInitParam().isRemindLoginSuccess();
            }

            stopLoading();

            mLogin.noticeLoginSuccess(accountLoginResultBaseResponse.data);
        }

        @Override
        public void onFailure(ResponseException error) {
            stopLoading();
            handleServerException(BIZ_TYPE_LOGIN, error);
        }
    };

    @Override
    public ProtocolInfo getProtocolInfo() {
        // Returns null when either the configuration or its protocol map is missing; otherwise
        // returns the entry stored under "login".
        return mCfgManager.getCfgInfo() == null || mCfgManager.getCfgInfo().protocols == null
                ? null
                : mCfgManager.getCfgInfo().protocols.get("login");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the password has been changed successfully, all three inputs are cleared so that
        // the old credentials are not reused.
        if (GloableConfg.REQUEST_CODE_MODIFY_PWD == requestCode && resultCode == Activity.RESULT_OK) {
            cetPwd.setText("");
            cetAccount.setText("");
            cetSecurityCode.setText("");

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Records the raw screen position of the last touch release. Returning false lets the view
        // keep handling the event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            lastTouchX = event.getRawX();
            lastTouchY = event.getRawY();

        }
        return false;
    }

    /**
     * Needed for the phone-login link; without it, clicking that link does nothing.
     */
    public void setFragmentCallBack(IFragmentSwitchCallback callBack) {
        this.mSwitchCallback = callBack;
    }
}
