/*
 * Changes a password by checking the old one. initView reads the account and account system from
 * the host activity's "data" bundle and wires the old, new and confirm fields so submit is enabled
 * only when old is non-empty and new and confirm both reach NEW_PWD_MIN_LEN. doModifyPwd rejects a
 * new password equal to the old one or differing from the confirmation, checks its format, and
 * needs a cached ticket, using callPwdInit to fetch one and re-enter. It posts to the same
 * resetPwd endpoint as the find-password screen, with identityCheckMethod "old-password".
 * mPwdCallback, onVerificationCode and onLoginTicketIdUpdate all route retries back into
 * doModifyPwd under the BIZ_TYPE_PWD_MODIFY tag.
 */
package com.cydetec.sdk.uc.business.findpwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.InitialResult;
import com.cydetec.sdk.uc.beans.PasswordInitResult;
import com.cydetec.sdk.uc.beans.PasswordResult;
import com.cydetec.sdk.uc.business.base.BaseUserFragment;
import com.cydetec.sdk.uc.business.base.IPwdInitCallBack;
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

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 输入旧密码，修改密码界面
 */
public class UserModifyPwdFragment extends BaseUserFragment implements View.OnClickListener {
    private static final String TAG = "UserModifyPwdFragment";
    private String mAccount;
    private String mAccountSys;
    /**
     * Read from the bundle but not used for the request or the success notice, which use mEditype
     * instead.
     */
    private int mPwdBizType;

    private ClearableEditTextView cetOldPwd, cetNewPwd, cetPwdCofirm;
    private TextView tvSubmit, tvRule;
    private ImageView ivBack;

    /**
     * The one tag this screen uses for error handling, verification replay and ticket updates; it
     * is also copied into mEditype.
     */
    private static final int BIZ_TYPE_PWD_MODIFY = 2;
    /**
     * Always BIZ_TYPE_PWD_MODIFY (2) once initView has run, and passed to notifyPwdmodifySuccess
     * on success.
     */
    private int mEditype;

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_user_modify_pwd;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        Bundle bundle = getActivity().getIntent().getBundleExtra("data");
        mPwdBizType = bundle.getInt("pwd_modify_type");
        //modify pwd
        mAccountSys = bundle.getString("pwd_modify_accountsys", "");
        mAccount = bundle.getString("pwd_modify_account", "");
        if (TextUtils.isEmpty(mAccount)) {
            ToastUtil.showToastAtCenter(getActivity(), "account is empty");
        }
        mEditype = BIZ_TYPE_PWD_MODIFY;

        TextView title = (TextView) rootView.findViewById(R.id.uc_login_title_bar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.uc_login_modify_pwd_title);
        cetOldPwd = (ClearableEditTextView) rootView.findViewById(R.id.uc_login_cet_old_pwd);
        // This listener and the two below share one rule: old password non-empty, and new and
        // confirm each at least GloableConfg.NEW_PWD_MIN_LEN. Equality is checked only at submit
        // time, in doModifyPwd.
        cetOldPwd.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 0) {
                    if (cetNewPwd.getInputText().length() >= GloableConfg.NEW_PWD_MIN_LEN && cetPwdCofirm.getInputText().length() >= GloableConfg.NEW_PWD_MIN_LEN) {
                        tvSubmit.setEnabled(true);
                    } else {
                        tvSubmit.setEnabled(false);
                    }
                } else {
                    tvSubmit.setEnabled(false);
                }
            }
        });

        cetNewPwd = (ClearableEditTextView) rootView.findViewById(R.id.uc_login_cet_pwd);
        cetNewPwd.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() >= GloableConfg.NEW_PWD_MIN_LEN) {
                    if (cetOldPwd.getInputText().length() > 0 && cetPwdCofirm.getInputText().length() >= GloableConfg.NEW_PWD_MIN_LEN) {
                        tvSubmit.setEnabled(true);
                    } else {
                        tvSubmit.setEnabled(false);
                    }
                } else {
                    tvSubmit.setEnabled(false);
                }
            }
        });

        cetPwdCofirm = (ClearableEditTextView) rootView.findViewById(R.id.uc_login_cet_pwd_cofirm);
        cetPwdCofirm.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() >= GloableConfg.NEW_PWD_MIN_LEN) {
                    if (cetOldPwd.getInputText().length() > 0 && cetNewPwd.getInputText().length() >= GloableConfg.NEW_PWD_MIN_LEN) {
                        tvSubmit.setEnabled(true);
                    } else {
                        tvSubmit.setEnabled(false);
                    }
                } else {
                    tvSubmit.setEnabled(false);
                }
            }
        });

        // The "employee" account system gets the agent hint and a visible rule text; any other
        // value gets the customer hint with the rule hidden.
        String hint = "employee".equals(mAccountSys) ?
                getString(R.string.uc_login_hint_pwd_modify_agent_new_pwd) :
                getString(R.string.uc_login_hint_pwd_modify_customer_new_pwd);
        cetNewPwd.setHint(hint);

        tvRule = (TextView) rootView.findViewById(R.id.uc_login_tv_pwd_rule);
        tvRule.setVisibility("employee".equals(mAccountSys) ? View.VISIBLE : View.GONE);

        tvSubmit = (TextView) rootView.findViewById(R.id.uc_login_tv_submit);
        // The fragment handles clicks for both submit and back in onClick.
        tvSubmit.setOnClickListener(this);

        ivBack = (ImageView) rootView.findViewById(R.id.uc_login_iv_back);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void onVerificationCode(int bizType, String token) {
        if (BIZ_TYPE_PWD_MODIFY == bizType) {
            doModifyPwd();
        }
    }


    @Override
    protected String getAccountSystem() {
        return mAccountSys;
    }

    @Override
    public void onClick(View view) {
        // When AnalyticsEventsBridge.onViewClick returns 1, the click is consumed and neither
        // submit nor back runs.
        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
        int id = view.getId();
        if (id == R.id.uc_login_tv_submit) {
            doModifyPwd();
        } else if (id == R.id.uc_login_iv_back) {
            finish();
        }
    }

    @Override
    protected void onLoginTicketIdUpdate(int type, InitialResult result) {
        // A refreshed ticket for this screen's tag resubmits the change.
        if (BIZ_TYPE_PWD_MODIFY == type) {
            doModifyPwd();
        }
    }

    /**
     * The checks run in order and stop at the first failure. For example, old "abc12345", new
     * "abc12345" and confirm "abc1234" shows the same-as-old toast, not the mismatch one. The text
     * is compared untrimmed.
     */
    private void doModifyPwd() {
        String oldPwd = cetOldPwd.getInputText();
        String newPwd = cetNewPwd.getInputText();
        String confirmPwd = cetPwdCofirm.getInputText();
        if (newPwd.equals(oldPwd)) {
            ToastUtil.showToastAtCenter(getActivity(), getString(R.string.uc_login_pwd_tip_olde_new_same));
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            ToastUtil.showToastAtCenter(getActivity(), getString(R.string.uc_login_pwd_tip_not_same));
            return;
        }
        if (!verifyPasswordFormat(newPwd)) {
            return;
        }
        // With no cached ticket, callPwdInit fetches one and calls back here, so loading is shown
        // only on the pass that sends.
        PasswordInitResult pwdResult = mCfgManager.getCfgInfo().pwdInitReuslt;
        if (pwdResult == null) {
            callPwdInit();
            return;
        }
        showLoading();

        Map<String, Object> param = new HashMap<>();
        param.put("passwordTicketId", pwdResult.passwordTicketId);
        param.put("identityCheckMethod", "old-password");
        Map<String, Object> credential = new HashMap<>();
        // Only an appEncrypt value of exactly "true" encrypts the account name with the config key
        // and adds encodeUsernameVersion.
        boolean isenablePublicKey = !TextUtils.isEmpty(mCfgManager.getCfgInfo().publicKey.appEncrypt) && mCfgManager.getCfgInfo().publicKey.appEncrypt.equals("true");
        credential.put("username", isenablePublicKey ? EncryptUtil.encrypt(mAccount, mCfgManager.getCfgInfo().publicKey.key) : mAccount);
        if (isenablePublicKey) {
            credential.put("encodeUsernameVersion", mCfgManager.getCfgInfo().publicKey.version);
        }
        // Both passwords are encrypted with the ticket's public key, and the single encodeVersion
        // covers both.
        credential.put("oldPassword", EncryptUtil.encrypt(oldPwd, pwdResult.publicKey.key));
        credential.put("newPassword", EncryptUtil.encrypt(newPwd, pwdResult.publicKey.key));
        credential.put("encodeVersion", pwdResult.publicKey.version);
        // The captcha fields are sent only once a slider token exists.
        String sliderToken = getSliderToken();
        if (!TextUtils.isEmpty(sliderToken)) {
            credential.put("captchaToken", sliderToken);
            credential.put("captchaScene", getSceneid());
        }
        param.put("credential", credential);
        param.put("context", new HashMap<>());
        param.put("accountSystem", mAccountSys);

        RequestBody params = JsonParamsBuilder.buildParams(param);
        BaseObserver<BaseResponse<PasswordResult>> observer = new BaseObserver<>(mPwdCallback);
        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .resetPwd(params)
                .compose(LoginNetWrokManager.getInstance().<BaseResponse<PasswordResult>>applySchedulers(observer));
        mCompositeDisposable.add(observer);
    }

    private void callPwdInit() {
        showLoading();
        updatePwdTiket(new IPwdInitCallBack() {
            @Override
            public void onSuccess(PasswordInitResult result) {
                stopLoading();
                if (result != null)
                    doModifyPwd();
            }

            @Override
            public void onFailure(ResponseException exception) {
                stopLoading();
                ToastUtil.showToastAtCenter(getContext(), exception.errorMsg);
            }
        });
    }

    /**
     * Success always notifies mLogin with mEditype and finishes without setting an activity
     * result. A ticket-timeout error refreshes the ticket and resubmits through callPwdInit. Every
     * other error goes to handleServerException tagged BIZ_TYPE_PWD_MODIFY.
     */
    private BaseObserver.CallBack<BaseResponse<PasswordResult>> mPwdCallback =
            new BaseObserver.CallBack<BaseResponse<PasswordResult>>() {

                @Override
                public void onSuccess(BaseResponse<PasswordResult> result) {

                    ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_pwd_reset_success), Toast.LENGTH_LONG);
                    stopLoading();
                    mLogin.notifyPwdmodifySuccess(mEditype, result.data);
                    finish();
                }

                @Override
                public void onFailure(ResponseException exception) {
                    stopLoading();
                    if (IErrorCode.ERROR_CODE_PWD_TIKETID_TIME_OUT == exception.errorCode) {
                        callPwdInit();
                    } else {
                        handleServerException(BIZ_TYPE_PWD_MODIFY, exception);
                    }
                }
            };

    @Override
    protected String getPhone() {
        // Only the "customer" account system reports the account as the phone; any other system
        // yields an empty string.
        return "customer".equals(mAccountSys) ? mAccount : "";
    }

    @Override
    public String getFragmentId() {
        return "fragment_user_modify_pwd";
    }
}
