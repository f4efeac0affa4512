/*
 * Fetches the login configuration from the server as soon as the view is built, with a loading
 * indicator shown while the request runs. On success, the fetched configuration and the business
 * type read from the host activity's intent go to mLogin, and the fragment finishes. On failure, a
 * retry dialog appears. The shouldFinishActivity flag links the two paths: it is set when the
 * dialog is shown and cleared when the user confirms a retry. If the dialog is dismissed while the
 * flag is still set, the activity is closed.
 */
package com.cydetec.sdk.uc.business.index;

import android.os.Bundle;
import android.view.View;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.LoginCfgInfo;
import com.cydetec.sdk.uc.business.base.BaseFragment;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.util.LogUtil;
import com.cydetec.sdk.uc.view.ConfirmDlg;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class LoginCfgInitFragment extends BaseFragment {
    private static final String TAG = "LoginCfgInitFragment";
    /**
     * True only while a retry dialog is pending without a confirmed retry; onDissmiss reads it to
     * decide whether to close the activity.
     */
    private boolean shouldFinishActivity = false;
    private ConfirmDlg confirmDlg;


    /**
     * Sets the flag before showing, so any dismissal that is not preceded by onConfirm finishes
     * the activity. The dialog is created once and reused on later failures.
     */
    private void showRetryDlg() {
        shouldFinishActivity = true;
        LogUtil.d(TAG, "showRetryDlg:" + shouldFinishActivity);
        if (confirmDlg == null) {
            confirmDlg = new ConfirmDlg(getContext(), dlgStateListener);
        }
        confirmDlg.show(getString(R.string.uc_login_cfg_loadfailed));
    }

    @Override
    public String getFragmentId() {
        return "fragment_cfg_init";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_cfg_init;
    }

    @Override
    protected void onVerificationCode(int type, String verificationCode) {

    }


    @Override
    protected String getAccountSystem() {
        return "";
    }

    @Override
    protected String getPhone() {
        return "";
    }

    /**
     * Stays 0 when the intent carries no "data" bundle; it is passed along with the fetched
     * configuration.
     */
    private int bizType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads from the host activity's intent rather than from fragment arguments, under the
        // "data" extra.
        Bundle bundle = getActivity().getIntent().getBundleExtra("data");
        if (bundle != null) {
            bizType = bundle.getInt("login_biz_type");
        }
    }

    @Override
    public void initView(View contentView) {
        fetchLoginCfg();
    }

    @Override
    public boolean handelOnActivityFinish() {
        LogUtil.e("KeLoginSDK", "cfg_handelOnActivityFinish");
        // Returning true reports the finish as handled; it only logs.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses and releases the dialog only when it is visible; the reference is cleared
        // either way so the listener is no longer reachable through it.
        if (confirmDlg != null && confirmDlg.isShowing()) {
            confirmDlg.dismiss();
            confirmDlg.release();
        }
        confirmDlg = null;

    }

    private void fetchLoginCfg() {
        showLoading();
        //构建入参
        Map<String, Object> params = new HashMap<>();
        // The request body carries an empty "context" map and no other fields.
        Map<String, Object> context = new HashMap<>();
        params.put("context", context);
        RequestBody body = JsonParamsBuilder.buildParams(params);

        BaseObserver observer = new BaseObserver<>(mCfginfoCallBack);
        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .getCfgInfo(body)
                .compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
        // Registering the observer lets the base fragment dispose of the pending request.
        mCompositeDisposable.add(observer);

    }


    /**
     * Both branches stop the loading indicator first, so it never stays up after a response or an
     * error.
     */
    private BaseObserver.CallBack<BaseResponse<LoginCfgInfo>> mCfginfoCallBack = new BaseObserver.CallBack<BaseResponse<LoginCfgInfo>>() {
        @Override
        public void onSuccess(BaseResponse<LoginCfgInfo> cfgInfoBaseResponse) {
            stopLoading();
            // Uses the bizType captured from the intent, which is 0 if none was supplied.
            mLogin.updateLoginCfg(cfgInfoBaseResponse.data, bizType);
            finish();
        }

        @Override
        public void onFailure(ResponseException error) {
            stopLoading();
            LogUtil.d(TAG, "featch remotconfig failed");
            showRetryDlg();
        }
    };

    /**
     * Drives the retry loop: confirm clears the flag and fetches again, cancel does nothing, and
     * dismiss closes the activity only if the flag is still set.
     */
    private ConfirmDlg.StateListener dlgStateListener = new ConfirmDlg.StateListener() {
        @Override
        public void onConfirm() {
            // Cleared before fetching so the dismissal that follows does not finish the activity;
            // a new failure sets it again.
            shouldFinishActivity = false;
            fetchLoginCfg();
            LogUtil.d(TAG, "onConfirm");
        }

        @Override
        public void onCancle() {

        }

        @Override
        public void onDissmiss() {
            LogUtil.d(TAG, "onDissmiss:" + shouldFinishActivity);
            if (shouldFinishActivity) {
                // Notifies mLogin with the host activity before finishing this fragment.
                mLogin.onActivityFinish(getActivity());
                finish();
            }
        }
    };


}
