/*
 * Login screen for visual mapping. It checks the network and the trimmed user name and password,
 * sends both Base64-encoded to the login API, and on an accepted reply makes sure business line
 * data is loaded before closing. Control flows from checkAndLogin to the async login callback,
 * then fetchBusinessLine, and ends in onLoginSucceed or onLoginFailed. Each of those two dismisses
 * the loading view that checkAndLogin showed. On success the token is stored in the config
 * manager, and a LoginLogoutEvent with value 1 is posted on the default EventBus before the screen
 * finishes.
 */
package com.cydetec.sdk.analytics.visualmapping.internal.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.view.ModalLoadingView;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.visualmapping.LJVMLog;
import com.cydetec.sdk.analytics.visualmapping.R;
import com.cydetec.sdk.analytics.visualmapping.internal.config.BusinessLineManager;
import com.cydetec.sdk.analytics.visualmapping.internal.config.VisualMappingConfigManager;
import com.cydetec.sdk.analytics.visualmapping.internal.event.LoginLogoutEvent;
import com.cydetec.sdk.analytics.visualmapping.internal.net.ServerApiManager;
import com.cydetec.sdk.analytics.visualmapping.internal.net.bean.LoginResultBean;
import com.cydetec.sdk.analytics.visualmapping.internal.net.bean.TopLevelResponseBean;
import com.cydetec.sdk.analytics.visualmapping.internal.ui.base.VisualMappingBaseActivity;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VisualMappingLoginActivity extends VisualMappingBaseActivity implements View.OnClickListener {
    private EditText mUserNameEditText;
    private EditText mPasswordEditText;
    private ModalLoadingView mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visual_mapping_activity_visual_mapping_login);
        initView();
    }

    private void initView() {
        mUserNameEditText = findView(R.id.visual_mapping_et_username);
        mPasswordEditText = findView(R.id.visual_mapping_et_password);
        findView(R.id.visual_mapping_btn_login).setOnClickListener(this);
        // Created once here and reused for every login attempt.
        mProgressDialog = new ModalLoadingView(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.visual_mapping_btn_login == id) {
            checkAndLogin();
        }
    }

    private void checkAndLogin() {
        // Checked first, so no empty-field prompt or request happens while offline.
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.toast(this, R.string.error_no_net);
            return;
        }
        // Both fields pass through StringUtil.trim before the empty checks and the encoding.
        String userName = StringUtil.trim(mUserNameEditText.getText().toString());
        String password = StringUtil.trim(mPasswordEditText.getText().toString());
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.toast(this, R.string.visual_mapping_login_username_is_empty_prompt);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.toast(this, R.string.visual_mapping_login_password_is_empty_prompt);
            return;
        }
        // Base64.DEFAULT wraps long output and ends it with a newline, so both sent values carry a
        // trailing line break; bytes come from the platform default charset.
        String encodeUserName = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT);
        String encodePassword = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
        // Shown before the call is enqueued; every callback path below ends in onLoginSucceed or
        // onLoginFailed, and both dismiss it.
        mProgressDialog.show();
        ServerApiManager.getInstance().getBigDataApi().visualMappingLogin(encodeUserName, encodePassword)
                .enqueue(new Callback<TopLevelResponseBean>() {
                    @Override
                    public void onResponse(Call<TopLevelResponseBean> call, Response<TopLevelResponseBean> response) {
                        LJVMLog.d(TAG, "login result: %s", response != null ? response.code() : null);
                        // An HTTP error status, a missing body and a null response all end as a
                        // failure with no message.
                        if (response == null || !response.isSuccessful() || response.body() == null) {
                            onLoginFailed(null);
                            return;
                        }
                        TopLevelResponseBean responseBean = response.body();
                        // Only a body that reports success has its payload converted to
                        // LoginResultBean; otherwise the server's msg is shown.
                        if (responseBean.isSucceed()) {
                            fetchBusinessLine(responseBean.toBean(LoginResultBean.class));
                        } else {
                            onLoginFailed(responseBean.msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<TopLevelResponseBean> call, Throwable t) {
                        // Network or conversion errors arrive here; the throwable's message, if
                        // any, is shown.
                        onLoginFailed(t != null ? t.getMessage() : null);
                        LJVMLog.e(TAG, "login failed", t);
                    }
                });
    }

    private void fetchBusinessLine(LoginResultBean data) {
        // If the manager already holds a list, the network fetch is skipped and login completes at
        // once.
        if (BusinessLineManager.getInstance().getBusinessLineList() != null) {
            onLoginSucceed(data);
            return;
        }
        BusinessLineManager.getInstance().fetchBusinessLineInfo(this, new BusinessLineManager.FetchCallback() {
            @Override
            public void onSucceed(Context context) {
                onLoginSucceed(data);
            }

            @Override
            public void onFailed(Context context, String msg, Throwable t) {
                LJVMLog.e(TAG, "failed to get business line info: " + msg, t);
                // The reason is the callback's msg when present, else the throwable's message,
                // else null; e.g. a null msg with a timeout exception shows the exception's text.
                String failMsg = getString(R.string.visual_mapping_bid_fail_get_business_line_with_reason,
                        msg != null ? msg : (t != null ? t.getMessage() : null));
                onLoginFailed(failMsg);
            }
        });
    }

    private void onLoginSucceed(LoginResultBean data) {
        mProgressDialog.dismiss();
        ToastUtil.toast(this, R.string.visual_mapping_login_succeed);
        LJVMLog.d(TAG, "login succeed");
        // The token is saved before the event is posted, so listeners reacting to the event can
        // already read it.
        VisualMappingConfigManager.getInstance().setLoginToken(data.token);
        EventBus.getDefault().post(new LoginLogoutEvent(1));
        finish();
    }

    private void onLoginFailed(String errorMsg) {
        mProgressDialog.dismiss();
        ToastUtil.toast(this, errorMsg);
        LJVMLog.d(TAG, "login failed: " + errorMsg);
    }
}
