/*
 * Runs a one-key phone-number login screen. When a one-login app id is configured, it asks the
 * one-login manager for a token, showing its own cover layout, and starts a five-second fallback
 * to the normal login page. The manager reports back through onLoginCallBack. When the auth page
 * is created the fallback timer is cancelled; a status-200 result stores the token fields and
 * sends a login request, and failures quit, show a toast or go to the other login page. The
 * privacy checkbox state in mCheckBoxChecked gates both one-key and third-party login. On success
 * the login object is notified, the manager is released and the host activity closes.
 */
package com.cydetec.sdk.uc.business.onelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.InitialResult;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.beans.ProtocolInfo;
import com.cydetec.sdk.uc.business.authlogin.AuthLoginFragment;
import com.cydetec.sdk.uc.business.base.BaseActivity;
import com.cydetec.sdk.uc.business.login.dialog.LoginDialogUtil;
import com.cydetec.sdk.uc.log.LogSerVice;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseNetWorkManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.params.PlatAuthCfgInfo;
import com.cydetec.sdk.uc.router.LoginRouterImp;
import com.cydetec.sdk.uc.util.ContextHolder;
import com.cydetec.sdk.uc.util.LogUtil;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.LoadingDlg;
import com.cydetec.sdk.uc.view.OneLoginCoverManager;
import com.cydetec.sdk.uc.view.OuathLoginLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 *
 * 一键登录Fragment
 */

public class UserOneKeyLoginFragment extends AuthLoginFragment {

    /**
     * Milliseconds the auth page has to appear after requestToken before turn2NormalLoginTask
     * sends the user to normal login.
     */
    private static final long TIME_OUT = 5 * 1000;
    private Handler mHandler;
    /**
     * Page id passed to the normal login route. It comes from the page config key
     * "other_login_pageid" and falls back to getDefaultNextPageId() when empty.
     */
    private String nextPagId;
    private IOneLoginManager mOneLoginManager;
    private OneLoginCoverManager mCoverLayout;
    private PageCfgInfo pageCfgInfo;
    private boolean thirdPartLoginEnable;
    /**
     * These three fields are set only by a status-200 result in onResult and are sent as the
     * credential by doOneKeyLogin.
     */
    private String mOneLoginToken;
    private String mOneLoginProcessId;
    private String mOneLoginAuthCode;
    /**
     * Activity hosting the one-login auth page. It owns the loading dialog and is passed to
     * third-party auth calls, so both get null until onAuthActivityCreate runs.
     */
    private Activity mOneLoginAutActivity;
    /**
     * Cleared when a token request starts and set when the auth activity is created. The timeout
     * task falls back only while this is false.
     */
    private boolean mOnLoginPageCreated;
    /**
     * Business type passed to handleServerException. The onVerificationCode and
     * onLoginTicketIdUpdate overrides resend the login only when they receive this same value.
     */
    private static final int BIZ_TYPE_ONE_LOGIN = 3;

    /**
     * Result handler shared by every request that doOneKeyLogin sends. Both branches dismiss the
     * loading dialog first.
     */
    private BaseObserver.CallBack<BaseResponse<LoginResult>> mLoginCallBack = new BaseObserver.CallBack<BaseResponse<LoginResult>>() {
        @Override
        public void onSuccess(BaseResponse<LoginResult> response) {
            stopLoading();
            onOneLoginSuccess(response.data);
        }

        @Override
        public void onFailure(ResponseException e) {
            stopLoading();
            mDataBury.loginFailed(e);
            // Server errors are tagged with BIZ_TYPE_ONE_LOGIN so that the retry hooks further
            // down can match them.
            handleServerException(BIZ_TYPE_ONE_LOGIN, e);
        }
    };
    /**
     * Mirrors the privacy checkbox on the auth page. It starts unchecked, and while false it
     * blocks both doOneKeyLogin and third-party login.
     */
    private boolean mCheckBoxChecked = false;
    /**
     * Callback handed to requestToken. The manager reports the pre-token result, auth page events
     * and user actions through it.
     */
    private OnLoginCallBack onLoginCallBack = new OnLoginCallBack() {
        @Override
        public void onAuthActivityCreate(Activity activity) {
            initAuthManager(activity);
            mOneLoginAutActivity = activity;
            mOnLoginPageCreated = true;
            // Cancels the pending fallback so the timeout cannot redirect once the auth page is
            // showing.
            mHandler.removeCallbacks(turn2NormalLoginTask);
            oneLoginShow();
        }

        @Override
        public void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
            onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onPreGetTokenResult(boolean result) {
            LogUtil.e("ucLoginSdk", "====>onPreGetTokenResult:" + result);
            // A successful pre-fetch calls turn2OneLoginPage, which issues a new requestToken and
            // restarts the timeout.
            if (result) {
                turn2OneLoginPage();
            } else {
                // On pre-fetch failure the reason is logged under the fragment id and nextPagId
                // becomes the first visible page. Normal login then opens and this activity
                // closes.
                Map<String, Object> param = new HashMap<>();
                param.put(getFragmentId(), "onLoginCallBack_onPreGetTokenResult_failed");
                LogSerVice.getsInstance().uploadLoginfo(param);
                oneLogInFailed();
                doNormalLogin();
                directFinish();
            }
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            try {
                // getInt throws if "status" is missing or not numeric. That lands in the catch
                // below, which shows a toast and finishes.
                int status = jsonObject.getInt("status");
                if (status == 200) {
                    mOneLoginToken = jsonObject.optString("token");
                    mOneLoginProcessId = jsonObject.optString("process_id");
                    mOneLoginAuthCode = jsonObject.optString("authcode");
                    // The mask button stays visible while the login request runs. The non-200
                    // branch hides it again.
                    mCoverLayout.setOneloginMaskBtnVisibility(View.VISIBLE);
                    initLoadingDlg();
                    // The dialogs are built on the current top activity, which can be the auth
                    // page rather than the host.
                    initVerifyDlg(ContextHolder.getTopActivity());
                    oneLoginClickLog();
                    // Passing true ticks the box on the auth page and sets mCheckBoxChecked, so
                    // the checkbox guard in doOneKeyLogin lets the request through.
                    doOneKeyLogin(true);
                } else {
                    mCoverLayout.setOneloginMaskBtnVisibility(View.INVISIBLE);
                    // getString throws when errorCode is absent, and that case is handled by the
                    // catch.
                    String errorCode = jsonObject.getString("errorCode");
                    // These two codes record a quit event through oneLoginQuit and finish the
                    // fragment. Any other code is uploaded to the log service and shown as a
                    // toast, and the page stays open.
                    if ("-20301".equals(errorCode) || "-20302".equals(errorCode)) {
                        oneLoginQuit();
                        finish();
                    } else {
                        Map<String, Object> param = new HashMap<>();
                        param.put(getFragmentId(), "onLoginCallBack_onResult:" + jsonObject);
                        LogSerVice.getsInstance().uploadLoginfo(param);
                        ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_onelogin_error));
                    }
                }
            } catch (Exception e) {
                Map<String, Object> param = new HashMap<>();
                param.put(getFragmentId(), "onLoginCallBack_onResult_Exception:" + e.toString());
                LogSerVice.getsInstance().uploadLoginfo(param);
                ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_onelogin_failed));
                finish();
            }
        }

        @Override
        public void onPrivacyClick(String title, String url) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            LoginRouterImp.getInstance().turnToPage(getContext(), "webview", bundle);
        }

        @Override
        public void onLoginBtnClick() {
            boolean checked = mCheckBoxChecked;
        }

        @Override
        public void onOtherLoginCLick(int type) {
            // Type 1 opens the other login page without closing this one. Type 5 retries one-key
            // login, which returns early unless the checkbox is already checked. Any other type is
            // ignored.
            if (type == 1) {
                oneLoginOtherLoginClick();
                doNormalLogin();
            } else if (type == 5) {
                oneLoginClickLog();
                doOneKeyLogin();
            }
        }

        @Override
        public void onPrivacyCheckBoxClick(boolean checked) {
            mCheckBoxChecked = checked;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_user_login_index;
    }

    @Override
    public void initView(View root) {
        // The manager is fetched before super.initView runs. The handler has to exist before
        // turn2OneLoginPage, because that method posts the timeout only when mHandler is non-null.
        mOneLoginManager = OneLoginManager.getInstance(getActivity().getApplication());
        super.initView(root);
        pageCfgInfo = mCfgManager.queryPageCfg(getFragmentId());
        initCoverLayout();

        mHandler = new Handler();
        if (oneLoginEnable()) {
            turn2OneLoginPage();
        } else {
            oneLogInFailed();
            doNormalLogin();
            directFinish();
        }
    }

    /**
     * Uses finishWithOutNotice when the host is a BaseActivity and a plain finish otherwise. A
     * detached fragment, with a null activity, does nothing.
     */
    private void directFinish() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).finishWithOutNotice();
        } else if (activity != null) {
            activity.finish();
        }
    }

    /**
     * One-key login is offered only when init params exist and carry a non-empty one-login app id.
     */
    private boolean oneLoginEnable() {
        return (mCfgManager.getInitParam() != null && !TextUtils.isEmpty(mCfgManager.getInitParam().getOneLoginAppId()));
    }


    /**
     * Records the fallback page as the first visible page before routing to it.
     */
    private void oneLogInFailed() {
        if (mCfgManager != null) {
            mCfgManager.setFirtVisibPageId(nextPagId);
        }
    }

    /**
     * Builds the cover overlay from page config: the other-login page id, the third-party flag,
     * and a list of platforms whose auth config is present. For example, with QQ and WeChat
     * configured and Weibo absent, the list is [1, 2].
     */
    private void initCoverLayout() {
        if (ContextHolder.getAppContext() == null) {
            getContext();
        }
        mCoverLayout = new OneLoginCoverManager();
        mCoverLayout.init(getContext());
        if (pageCfgInfo != null && pageCfgInfo.cfgInfo != null) {
            Bundle bundle = pageCfgInfo.cfgInfo;
            nextPagId = bundle.getString("other_login_pageid", "");
            thirdPartLoginEnable = bundle.getBoolean("third_part_login_enable", false);
        }

        // With no "other_login_pageid" in the config this yields "fragment_user_login", unless a
        // subclass overrides getDefaultNextPageId.
        nextPagId = TextUtils.isEmpty(nextPagId) ? getDefaultNextPageId() : nextPagId;

        mCoverLayout.setOtherLoginText(getOtherLoginBtnText());
        mCoverLayout.thirdPartLoginEnable(thirdPartLoginEnable);

        List<Integer> list = new ArrayList<>();

        if (mCfgManager.getInitParam() != null) {
            PlatAuthCfgInfo authCfgInfo = mCfgManager.getInitParam().getAuthCfgInfo();
            if (authCfgInfo != null) {
                // platform ids: 1 = QQ, 3 = Weibo, 2 = WeChat
                if (authCfgInfo.getQqCfg() != null) {
                    list.add(1);
                }
                if (authCfgInfo.getWeiBoCfg() != null) {
                    list.add(3);
                }
                if (authCfgInfo.getWxCfg() != null) {
                    list.add(2);
                }
            }
        }
        mCoverLayout.setEnablePlat(list);

        mCoverLayout.setPlatSelectListener(new OuathLoginLayout.PlatformClickListener() {
            @Override
            public void onSelect(int plat) {
                // When the box is unchecked, an attached fragment with a non-empty sdkProtocol
                // shows the agreement dialog, and confirming it continues to switchThirdLogin.
                // Every other case shows the unchecked toast and stops.
                if (!mCheckBoxChecked) {
                    if (isAdded()) {
                        ProtocolInfo protocolInfo = getProtocolInfo();
                        if (protocolInfo != null) {
                            if (TextUtils.isEmpty(protocolInfo.sdkProtocol)) {
                                ToastUtil.showToastAtCenter(getContext(), getResources().getString(R.string.uc_login_agreement_uncheck));
                            } else {
                                LoginDialogUtil.showLoginAgreementDialog(ContextHolder.getTopActivity(), protocolInfo,
                                        () -> switchThirdLogin(plat));
                            }
                        } else {
                            ToastUtil.showToastAtCenter(getContext(), getResources().getString(R.string.uc_login_agreement_uncheck));
                        }
                    } else {
                        ToastUtil.showToastAtCenter(getContext(), getResources().getString(R.string.uc_login_agreement_uncheck));
                    }
                    return;
                }
                switchThirdLogin(plat);
            }
        });

        mOneLoginManager.hideBackBtn(hideBackBtn(pageCfgInfo));
    }

    /**
     * Each branch creates the loading and verify dialogs first, then passes mOneLoginAutActivity
     * as the auth host. An unknown plat value only shows a toast.
     */
    private void switchThirdLogin(int plat) {
        if (1 == plat) {
            initDlg();
            onThirdLoginIconClick("qq");
            qqAuth(mOneLoginAutActivity);
        } else if (3 == plat) {
            initDlg();
            onThirdLoginIconClick("weibo");
            weiboAuth(mOneLoginAutActivity);
        } else if (2 == plat) {
            initDlg();
            onThirdLoginIconClick("weixin");
            wxAuth(mOneLoginAutActivity);
        } else {
            ToastUtil.showToast(getContext(), getString(R.string.uc_login_tips_unkown_plat));
        }
    }

    @Override
    public void setCheckBoxChecked() {
        if (mOneLoginManager != null) {
            mOneLoginManager.changePrivacyCheckBoxState(true);
        }
    }

    @Override
    public ProtocolInfo getProtocolInfo() {
        // Returns the "login" protocol entry, or null when the config or its protocol map is
        // absent.
        return mCfgManager.getCfgInfo() != null && mCfgManager.getCfgInfo().protocols != null ?
                mCfgManager.getCfgInfo().protocols.get("login") : null;
    }

    protected String getOtherLoginBtnText() {
        return getString(R.string.uc_login_phone_login);
    }

    /**
     * Opens the global login activity with nextPagId as fragment_id. Most callers then close this
     * activity; the type-1 path in onOtherLoginCLick does not.
     */
    private void doNormalLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_id", nextPagId);
        LoginRouterImp.getInstance().turnToPage(getContext(), "activity_gloabel_login", bundle);
    }

    protected void oneLoginClickLog() {
        mDataBury.oneKeyLoginBtnClick("geetest");
    }

    protected void onThirdLoginIconClick(String platType) {
        mDataBury.thirdLoginIconClick(platType);
    }

    protected void oneLoginOtherLoginClick() {
        mDataBury.oneLoginOtherLoginClick();
    }

    protected void oneLoginQuit() {
        mDataBury.oneLoginQuitByUser();
    }

    protected void oneLoginShow() {
        mDataBury.oneLoginShow();
    }

    private void initDlg() {
        initLoadingDlg();
        initVerifyDlg(ContextHolder.getTopActivity());
    }

    /**
     * Creates the dialog once, lazily, on the top activity. A failure is printed and leaves
     * loadingDlg null.
     */
    private void initLoadingDlg() {
        if (loadingDlg == null) {
            Activity activity = ContextHolder.getTopActivity();
            if (activity != null) {
                try {
                    loadingDlg = new LoadingDlg(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void showLoading() {
        try {
            if (loadingDlg != null && loadingDlg.isShowing()) {
                loadingDlg.dismiss();
            }
            Activity activity = mOneLoginAutActivity;
            if (activity == null) {
                activity = getActivity();
            }
            if (activity != null && !activity.isFinishing()) {
                loadingDlg = new LoadingDlg(activity);
                loadingDlg.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onOneLoginSuccess(LoginResult loginResult) {
        onLoginSuccess(loginResult);
    }

    /**
     * Shared by one-key and third-party login success. The manager is released before the activity
     * finishes.
     */
    private void onLoginSuccess(LoginResult loginResult) {
        mLogin.noticeLoginSuccess(loginResult);
        mOneLoginManager.release();
        directFinish();
    }

    @Override
    protected void preloadVerifyView() {
    }

    @Override
    protected void onAuthLoginSuccess(LoginResult result) {
        onLoginSuccess(result);
    }

    private void doOneKeyLogin() {
        doOneKeyLogin(false);
    }

    /**
     * Passing true forces the checkbox on; otherwise the call is dropped while the box is
     * unchecked. The request body carries a credential map with the stored token fields and the
     * source id, where the source id is empty if no init params exist.
     */
    private void doOneKeyLogin(boolean checkBoxClick) {
        if (checkBoxClick) {
            setCheckBoxChecked();
            mCheckBoxChecked = true;
        }
        Log.e("ckTrac", "===>doOneKeyLogin_111:" + mCheckBoxChecked);
        if (!mCheckBoxChecked) {
            return;
        }
        Log.e("ckTrac", "===>doOneKeyLogin_222:" + mCheckBoxChecked);
        String ouKeyAppId = "";
        if (mCfgManager.getInitParam() != null) {
            ouKeyAppId = mCfgManager.getInitParam().getOneLoginSourceId();
        }
        // The dialog is shown before the request is built so it stays up until mLoginCallBack
        // dismisses it.
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("mainAuthMethodName", "one-login");
        Map<String, Object> credential = new HashMap<>();
        credential.put("oneLoginType", "GeeTest");
        credential.put("oneLoginToken", mOneLoginToken);
        credential.put("oneLoginProcessId", mOneLoginProcessId);
        credential.put("oneLoginSourceId", ouKeyAppId);

        // The auth code and captcha fields are added only when non-empty, so the server never
        // receives blank values for them.
        if (!TextUtils.isEmpty(mOneLoginAuthCode)) {
            credential.put("oneLoginAuthCode", mOneLoginAuthCode);
        }
        String sliderToken = getSliderToken();
        if (!TextUtils.isEmpty(sliderToken)) {
            credential.put("captchaToken", sliderToken);
            credential.put("captchaScene", getSceneid());
        }
        params.put("credential", credential);
        Map<String, Object> context = new HashMap<>();
        params.put("context", context);
        params.put("accountSystem", getAccountSystem());
        params.put("loginTicketId", mCfgManager.getCfgInfo().loginTicketId);
        // Extra request parameters are added with the cover's one-key login view before the map is
        // serialised to JSON.
        BaseNetWorkManager.addExtraParams(params, mCoverLayout.getOneKeyLongView());
        RequestBody requestBody = JsonParamsBuilder.buildParams(params);
        BaseObserver<BaseResponse<LoginResult>> baseObserver = new BaseObserver<>(mLoginCallBack);
        // applySchedulers subscribes baseObserver, which forwards results to mLoginCallBack.
        // Adding the observer to mCompositeDisposable ties the request to the fragment's
        // disposables.
        LoginNetWrokManager.getInstance().getService(LoginApi.class).login(requestBody)
                .compose(LoginNetWrokManager.getInstance().<BaseResponse<LoginResult>>applySchedulers(baseObserver));
        mCompositeDisposable.add(baseObserver);
    }

    /**
     * Resets the page-created flag and hides the mask, then requests a token and arms the
     * fallback. onAuthActivityCreate cancels that fallback.
     */
    private void turn2OneLoginPage() {
        mOnLoginPageCreated = false;
        mCoverLayout.setOneloginMaskBtnVisibility(View.INVISIBLE);
        mOneLoginManager.requestToken(mCoverLayout, onLoginCallBack);
        if (mHandler != null) {
            mHandler.postDelayed(turn2NormalLoginTask, TIME_OUT);
        }
    }

    @Override
    public String getFragmentId() {
        return "fragment_user_one_key_login";
    }

    @Override
    public void onDestroy() {
        // Removing the task stops a late fallback from firing after destroy. Nulling the fields
        // drops references to the manager, the cover and the auth activity.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacks(turn2NormalLoginTask);
        }
        mOneLoginManager = null;
        mCoverLayout = null;
        mOneLoginAutActivity = null;
    }

    private Runnable turn2NormalLoginTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the auth page was created before the timeout; otherwise it falls
            // back exactly as a failed pre-fetch does.
            if (!mOnLoginPageCreated) {
                oneLogInFailed();
                doNormalLogin();
                directFinish();
            }
        }
    };

    protected String getDefaultNextPageId() {
        return "fragment_user_login";
    }

    @Override
    protected void onVerificationCode(int bizType, String verifyCode) {
        // After the base handling, a verification code for the one-login type resends the request.
        // The request can include the slider token that getSliderToken supplies.
        super.onVerificationCode(bizType, verifyCode);
        if (BIZ_TYPE_ONE_LOGIN == bizType) {
            doOneKeyLogin();
        }
    }

    @Override
    protected void onLoginTicketIdUpdate(int bizType, InitialResult result) {
        // A refreshed login ticket for the one-login type resends the request, which reads
        // loginTicketId from the config again.
        super.onLoginTicketIdUpdate(bizType, result);
        if (BIZ_TYPE_ONE_LOGIN == bizType) {
            doOneKeyLogin();
        }
    }

    @Override
    protected String getPhone() {
        // Returns an empty string once onDestroy has cleared the manager.
        return mOneLoginManager != null ? mOneLoginManager.getPhoneNum() : "";
    }
}
