/*
 * Binds a phone number to a third-party login. The user enters a phone number in aclPhone,
 * requests an SMS code, types the code into cetCode and submits. The auth platform comes from the
 * hosting activity's intent and is sent in the login request as "plat". Both the SMS request and
 * the bind request report failures to handleServerException with a BIZ_TYPE tag. The base class
 * then calls onVerificationCode or onLoginTicketIdUpdate with that tag, which replays the matching
 * request. A successful bind is handed to mLogin as a completed login.
 */
package com.cydetec.sdk.uc.business.bindphone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.InitialResult;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.SmsResult;
import com.cydetec.sdk.uc.business.base.BaseUserFragment;
import com.cydetec.sdk.uc.business.base.ISmsCallBack;
import com.cydetec.sdk.uc.config.IErrorCode;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseNetWorkManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.util.EncryptUtil;
import com.cydetec.sdk.uc.util.StringUtils;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.AuthCodeLayout;
import com.cydetec.sdk.uc.view.ClearableEditTextView;
import com.cydetec.sdk.uc.view.LoginBtnTextView;

import java.util.HashMap;

import okhttp3.RequestBody;

//绑定手机号码
public class BindPhoneFragment extends BaseUserFragment implements View.OnClickListener {

    //业务类型：获取验证码
    private final static int BIZ_TYPE_SMS = 1;
    //业务类型：绑定电话号
    private final static int BIZ_TYPE_BIND_PHONE = 2;


    private AuthCodeLayout aclPhone;
    private ClearableEditTextView cetCode;
    private LoginBtnTextView btnTextView;
    private TextView tvCancle;
    /**
     * Platform read from the intent's "data" bundle under "auth_plat"; an empty value shows an
     * error toast and finishes in onActivityCreated.
     */
    private String mAuthPlat;

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_user_bind_phone;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        mAuthPlat = bundle.getString("auth_plat");
        if (TextUtils.isEmpty(mAuthPlat)) {
            ToastUtil.showToastAtCenter(getActivity(), getString(R.string.uc_login_bind_phone_plat_error));
            finish();
        }
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        tvCancle = (TextView) contentView.findViewById(R.id.uc_login_tv_cancle);
        aclPhone = (AuthCodeLayout) contentView.findViewById(R.id.uc_login_acl);
        // The code request control starts disabled via disAbleAuthCodeView; querySms turns it back
        // on through enableAuthCodeView(true).
        aclPhone.disAbleAuthCodeView();
        aclPhone.setAuthCodeViewListener(new AuthCodeLayout.AuthCodeViewStateListener() {
            @Override
            public void onClick(View view) {
                querySms();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The submit button is enabled only when the text from aclPhone passes
                // StringUtils.isPhoneNum and cetCode is non-empty; this listener and the one on
                // cetCode apply the same rule, so editing either field updates the button.
                if (StringUtils.isPhoneNum(aclPhone.getAuthCode())) {
                    if (cetCode.getInputText().length() > 0) btnTextView.setEnabled(true);
                    else btnTextView.setEnabled(false);
                } else {
                    btnTextView.setEnabled(false);
                }
            }
        });

        cetCode = (ClearableEditTextView) contentView.findViewById(R.id.uc_login_cet_authcode);
        cetCode.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the phone listener, but it uses the new text s directly instead of
                // reading cetCode back.
                if (s.length() > 0 && StringUtils.isPhoneNum(aclPhone.getAuthCode())) {
                    btnTextView.setEnabled(true);
                } else {
                    btnTextView.setEnabled(false);
                }
            }
        });
        btnTextView = (LoginBtnTextView) contentView.findViewById(R.id.uc_login_tv_login);
        btnTextView.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        // Reports the page as shown through mDataBury once the views are wired.
        mDataBury.bindPhoneShow();
    }


    /**
     * 查询短信
     */
    private void querySms() {
        //校验手机号码
        String phone = aclPhone.getAuthCode();
        // On an invalid number no request is sent, and the control is re-enabled so the user can
        // correct the number and tap again.
        if (!verifyPhoneNum(phone)) {//验证失败
            aclPhone.enableAuthCodeView(true);
            return;
        }
        showLoading();
        // Requests an SMS of type "sms" for the scene "WHEN_BIND_THIRD_PARTY_IDENTITY"; the
        // showLoading above is matched by stopLoading in both callbacks.
        getSmsCode("sms",
                "WHEN_BIND_THIRD_PARTY_IDENTITY", phone, new ISmsCallBack() {
                    @Override
                    public void onSuccess(SmsResult result) {
                        stopLoading();
                        ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_sms_send_success), Toast.LENGTH_LONG);
                        // Only in a dev environment is the returned securityCode filled into
                        // cetCode.
                        if (isDevEnv()) {
                            cetCode.setText(result.securityCode);
                        }
                    }

                    @Override
                    public void onFailure(ResponseException response) {
                        stopLoading();
                        handleServerException(BIZ_TYPE_SMS, response);
                        // For ERROR_CODE_SLIDER_AUTH the control is left disabled; when
                        // onVerificationCode later arrives with BIZ_TYPE_SMS, querySms runs again.
                        if (IErrorCode.ERROR_CODE_SLIDER_AUTH != response.errorCode) {
                            aclPhone.enableAuthCodeView(true);
                        }
                    }
                });
    }

    @Override
    protected void onVerificationCode(int bizType, String vi) {
        // Replays the request identified by bizType, the tag that was given to
        // handleServerException when that request failed; any other value is ignored.
        if (bizType == BIZ_TYPE_SMS) {
            querySms();
        } else if (bizType == BIZ_TYPE_BIND_PHONE) {
            doBindPhone();
        }
    }

    @Override
    protected void onLoginTicketIdUpdate(int bizType, InitialResult result) {
        // Same dispatch as onVerificationCode, used after the login ticket is refreshed, so a
        // retried bind reads the new loginTicketId from mCfgManager.
        if (BIZ_TYPE_SMS == bizType) {
            querySms();
        } else if (BIZ_TYPE_BIND_PHONE == bizType) {
            doBindPhone();
        }
    }

    @Override
    protected String getPhone() {
        // Returns an empty string if called before initView has bound aclPhone.
        return aclPhone != null ? aclPhone.getAuthCode() : "";
    }

    @Override
    public void onClick(View view) {
        // A return value of 1 from the analytics bridge consumes the click and skips the handling
        // below.
        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
            return;
        }
        if (view.getId() == R.id.uc_login_tv_cancle) {
            finish();
        } else if (view.getId() == R.id.uc_login_tv_login) {
            doBindPhone();
        }
    }

    /**
     * 绑定手机号
     */
    private void doBindPhone() {
        String phone = aclPhone.getAuthCode();
        String securityCode = cetCode.getInputText();
        // Only the phone is checked here; the non-empty code rule lives in the input listeners
        // that enable the button.
        if (!verifyPhoneNum(phone)) {//验证失败
            return;
        }
        LoginParam loginParam = mCfgManager.getInitParam();
        // business stays empty when the init param or its auth config is missing.
        String business = "";
        if (loginParam != null && loginParam.getAuthCfgInfo() != null) {
            business = loginParam.getAuthCfgInfo().getBusiness();
        }

        showLoading();

        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> credential = new HashMap<>();
        credential.put("business", business);
        credential.put("plat", mAuthPlat);
        credential.put("type", "phone");
        boolean appEncrypt = false;
        // Encryption applies only when publicKey.appEncrypt is exactly "true"; then phoneNum is
        // encrypted with publicKey.key, and encodePhoneVersion carries publicKey.version alongside
        // it.
        if (!TextUtils.isEmpty(mCfgManager.getCfgInfo().publicKey.appEncrypt) && mCfgManager.getCfgInfo().publicKey.appEncrypt.equals("true")) {
            appEncrypt = true;
        }
        credential.put("phoneNum", appEncrypt ? EncryptUtil.encrypt(phone, mCfgManager.getCfgInfo().publicKey.key) : phone);
        if (appEncrypt) {
            credential.put("encodePhoneVersion", mCfgManager.getCfgInfo().publicKey.version);
        }
        credential.put("securityCode", securityCode);
        String sliderToken = getSliderToken();
        // Captcha fields are added only when a slider token is present, pairing captchaToken with
        // the scene id from getSceneid.
        if (!TextUtils.isEmpty(sliderToken)) {
            credential.put("captchaToken", sliderToken);
            credential.put("captchaScene", getSceneid());
        }
        HashMap<String, Object> loginContext = new HashMap<>();
        params.put("credential", credential);
        // The body goes to the login endpoint with "third-party" as the main auth method, together
        // with the credential map, an empty context map, the account system and the current
        // loginTicketId.
        params.put("mainAuthMethodName", "third-party");
        params.put("context", loginContext);
        params.put("accountSystem", getAccountSystem());
        params.put("loginTicketId", mCfgManager.getCfgInfo().loginTicketId);
        // Extra shared parameters are merged into params before they are serialized to JSON, so
        // this call has to come before buildParams.
        BaseNetWorkManager.addExtraParams(params, btnTextView);
        RequestBody requestbody = JsonParamsBuilder.buildParams(params);
        BaseObserver<BaseResponse<LoginResult>> observer = new BaseObserver<>(mLoginCallBack);
        LoginNetWrokManager.getInstance().
                getService(LoginApi.class).
                login(requestbody).
                compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
        // The observer is kept in mCompositeDisposable together with the fragment's other
        // requests.
        mCompositeDisposable.add(observer);
    }

    /**
     * 绑定手机号回调
     */
    private BaseObserver.CallBack<BaseResponse<LoginResult>> mLoginCallBack = new BaseObserver.CallBack<BaseResponse<LoginResult>>() {
        @Override
        public void onSuccess(BaseResponse<LoginResult> response) {
            stopLoading();
            // The LoginResult in response.data is passed on as a completed login.
            mLogin.noticeLoginSuccess(response.data);
        }

        @Override
        public void onFailure(ResponseException response) {
            stopLoading();
            mDataBury.loginFailed(response);
            // The failure is recorded through mDataBury, then tagged BIZ_TYPE_BIND_PHONE so that a
            // replay from the base class calls doBindPhone.
            handleServerException(BIZ_TYPE_BIND_PHONE, response);
        }
    };

    @Override
    public String getFragmentId() {
        return "fragment_user_bind_phone";
    }
}
