/*
 * Base for the SDK's login-page fragments. It inflates the subclass layout, sets up the optional
 * protocol agreement row, and sends password-init, login-ticket and SMS-code requests as RxJava
 * observers collected in one CompositeDisposable. Server errors go through handleServerException,
 * which records the business type and then either opens the slider verification dialog, refreshes
 * the login ticket, asks for re-auth or shows a toast. The dialog callback stores the slider
 * token, passes the result to onVerificationCode with the recorded business type, and then resets
 * that type to -1. getSliderToken consumes the token once, and onDestroy releases the dialog, the
 * callbacks and all pending requests.
 */
package com.cydetec.sdk.uc.business.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.InitialResult;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.beans.PasswordInitResult;
import com.cydetec.sdk.uc.beans.ProtocolInfo;
import com.cydetec.sdk.uc.beans.SmsResult;
import com.cydetec.sdk.uc.bury.IUCDataBury;
import com.cydetec.sdk.uc.bury.UCDataBuryImp;
import com.cydetec.sdk.uc.config.ConfigManagerImp;
import com.cydetec.sdk.uc.config.GloableConfg;
import com.cydetec.sdk.uc.config.IConfigManager;
import com.cydetec.sdk.uc.config.IErrorCode;
import com.cydetec.sdk.uc.core.ILogin;
import com.cydetec.sdk.uc.core.Login;
import com.cydetec.sdk.uc.log.LogSerVice;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.router.LoginRouterImp;
import com.cydetec.sdk.uc.util.AppUtil;
import com.cydetec.sdk.uc.util.EncryptUtil;
import com.cydetec.sdk.uc.util.JsonUtil;
import com.cydetec.sdk.uc.util.LogUtil;
import com.cydetec.sdk.uc.util.ProtocolTextViewHelper;
import com.cydetec.sdk.uc.util.StringUtils;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.CheckView;
import com.cydetec.sdk.uc.view.LoadingDlg;
import com.cydetec.sdk.uc.view.VerifactionDlg;
import com.cydetec.sdk.verification.LJVerificationViewCallback;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;

/**
 * Subclasses supply the layout, the fragment id used as a log key, the account system and the
 * phone number, and decide what happens after a captcha succeeds.
 */
public abstract class BaseFragment extends Fragment {
    protected IUCDataBury mDataBury;
    public CheckView checkBox;
    public TextView tvProtocol;
    public View protocolLayout;
    /**
     * Set only by the verification callback, and only to a non-empty token. openVerifyView and
     * getSliderToken both clear it, so a token travels with at most one request.
     */
    protected String mSliderToken;
    /**
     * Shared singleton whose cfgInfo holds loginTicketId, pwdInitReuslt and publicKey, which the
     * requests here read and write.
     */
    protected IConfigManager mCfgManager = ConfigManagerImp.getInstance();
    protected ILogin mLogin;
    /**
     * Each of these holds one callback. A second getSmsCode before the first answers replaces it,
     * so both responses reach the newer callback.
     */
    private ISmsCallBack mSmsCallBack;
    private IPwdInitCallBack mPwdInitCallBack;
    /**
     * Every request observer is added here so that onDestroy can drop responses that arrive after
     * the page is gone.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    protected String TAG = this.getClass().getName();
    /**
     * getSceneid also reads a "scene_id" key from this map, so a scene sent by the server in
     * extData overrides the configured one.
     */
    protected HashMap<String, String> mVerifactionParamMap = new HashMap<>();
    /**
     * Serialized into mVerifactionParamMap under "identity" only when initVerifyDlg builds a
     * dialog. openVerifyView refreshes the phone before that happens.
     */
    protected HashMap<String, String> mIdentityParamMap = new HashMap<>();
    protected VerifactionDlg mVerifactionDlg;
    protected LoadingDlg loadingDlg;
    /**
     * -1 means no pending operation. handleServerException sets it, and the verification callback
     * and the ticket refresh pass it on and then reset it.
     */
    private int mCurretnBizType = -1;

    public abstract String getFragmentId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mLogin is assigned only here, so isDevEnv and isDebug throw NullPointerException if
        // called before onViewCreated.
        mLogin = Login.getInstance();
        mDataBury = UCDataBuryImp.getInstance();
        view.setClickable(true);// 为了拦截事件 不显示下层的内容
        // Runs after mLogin and mDataBury are set, so subclass initView overrides can use both.
        initView(view);
    }

    protected abstract int getLayoutId();

    protected void initView(View view) {
        initProtocol(view);
        preloadVerifyView();
    }

    protected void preloadVerifyView() {

    }

    /**
     * All three views are optional in the layout. Without the container nothing is set up, and
     * with an empty or null protocol the container keeps the visibility given by the layout.
     */
    private void initProtocol(View view) {
        protocolLayout = view.findViewById(R.id.uc_login_protocol_container);
        checkBox = view.findViewById(R.id.uc_login_cb);
        tvProtocol = view.findViewById(R.id.uc_login_tv_protocol);
        if (protocolLayout != null) {
            ProtocolInfo protocolInfo = getProtocolInfo();
            if (protocolInfo != null && !TextUtils.isEmpty(protocolInfo.protocol)) {
                protocolLayout.setVisibility(View.VISIBLE);
                checkBox.setVisibility(showCheckBox() ? View.VISIBLE : View.GONE);
                ProtocolTextViewHelper.initProtocolTextView(tvProtocol, protocolInfo,
                        new ProtocolTextViewHelper.ProtocolClickListener() {
                            @Override
                            public void onProtocolClick(String url, String title) {
                                LogUtil.e(TAG, "onProtocolClick url=:" + url);
                                Bundle args = new Bundle();
                                args.putString("url", url);
                                args.putString("title", title);
                                // Each protocol link opens the router's "webview" page, with the
                                // link's url and title as arguments.
                                LoginRouterImp.getInstance().turnToPage(getContext(),
                                        "webview",
                                        args
                                );
                            }
                        });
            }
        }
    }

    /**
     * The default null leaves the protocol row hidden. Subclasses override it to show their
     * agreement text.
     */
    public ProtocolInfo getProtocolInfo() {
        return null;
    }

    /**
     * A missing or hidden checkbox counts as accepted. For example, when showCheckBox returns
     * false the box is GONE, so this returns true and callers' agreement checks pass.
     */
    public boolean isCheckBoxChecked() {
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            return checkBox.isChecked();
        } else {
            return true;
        }
    }

    public void setCheckBoxChecked() {
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            checkBox.setChecked(true);
        }
    }

    /**
     * Builds the dialog only once. After that, later calls return early, and the same log line is
     * written even though the context was not null. Because of this, identity and scene values are
     * captured when the dialog is built, and openVerifyView rebuilds it for each challenge. Later
     * changes to mVerifactionParamMap reach an existing dialog only
     * if it keeps the map reference, and the shown code does not settle that.
     */
    protected final void initVerifyDlg(Context context) {
        if (context == null || mVerifactionDlg != null) {
            LogUtil.e(TAG, "=======>initVerifyDlg falied context is  null" );
            return;
        }
        // The scene is read here, at build time, so a scene_id from extData has to be merged
        // before this call. openVerifyView merges it first.
        String sceneId = getSceneid();
        String url = isDevEnv() ? "https://test-verify.example/view/h5" : "https://verify.example/view/h5";
        String endPoint = isDevEnv() ? "https://test-verify.example" : "https://verify.example";
        mIdentityParamMap.put("phone", getPhone());
        mIdentityParamMap.put("appVersion", AppUtil.getAppVersionName(getContext()));
        mIdentityParamMap.put("bundleIdentifier", AppUtil.getAppPkgName(getContext()));
        mIdentityParamMap.put("os", "Android");
        mIdentityParamMap.put("osVersion", Build.VERSION.RELEASE);
        // The identity fields go in as one JSON string, not as separate keys.
        mVerifactionParamMap.put("identity", JsonUtil.toJson(mIdentityParamMap));
        HashMap<String, Object> mbaConfig = new HashMap<>();
        mbaConfig.put("url", url);
        mbaConfig.put("endPoint", endPoint);
        mbaConfig.put("bgColor", "transparent");
        mbaConfig.put("sceneId", sceneId);
        mbaConfig.put("verifactionParamMap", mVerifactionParamMap);
        // Dialog logging follows the init parameter and is false when the config manager or its
        // init param is missing.
        boolean isENableLog = mCfgManager != null && mCfgManager.getInitParam() != null ? mCfgManager.getInitParam().isLogEnable() : false;
        mVerifactionDlg = new VerifactionDlg(context, mbaConfig, isENableLog, verificationViewCallback);
    }

    /**
     * One callback object serves every dialog this fragment builds. Each load event uploads a log
     * keyed by getFragmentId with the current business type.
     */
    protected LJVerificationViewCallback verificationViewCallback = new LJVerificationViewCallback() {
        @Override
        public void loadStart() {
            LogUtil.e("BaseFragment", "======>verifactinView_loadStart:");
            Map<String, Object> logMao = new HashMap<>();
            logMao.put(getFragmentId(), "Verifaction_Webview_loadStart");
            logMao.put("bizType", mCurretnBizType);
            LogSerVice.getsInstance().uploadLoginfo(logMao);
        }

        @Override
        public void webViewLoadProgress(float progress) {
            LogUtil.e("BaseFragment", "======>verifactinView_Progress:" + progress);
        }

        @Override
        public void loadFailed(int error) {
            LogUtil.e("BaseFragment", "======>verifactinView_loadFailed:" + error);
            Map<String, Object> logMao = new HashMap<>();
            logMao.put(getFragmentId(), "Verifaction_Webview_loadFailed");
            logMao.put("bizType", mCurretnBizType);
            logMao.put("errno", error);
            LogSerVice.getsInstance().uploadLoginfo(logMao);
            ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_verifaction_loadfailed));
            // After a load failure the dialog closes and onVerificationCode is not called. The
            // business type is left set until the next handleServerException overwrites it.
            closeVerifyView();
        }

        @Override
        public void loadSuccess() {
            LogUtil.e("BaseFragment", "======>verifactinView_loadSuccess:");
            Map<String, Object> logMao = new HashMap<>();
            logMao.put(getFragmentId(), "Verifaction_Webview_loadSuccess");
            logMao.put("bizType", mCurretnBizType);
            LogSerVice.getsInstance().uploadLoginfo(logMao);

        }

        @Override
        public void userCloseAction() {
            LogUtil.e("BaseFragment", "======>verifactinView_userCloseAction:");
            ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_user_cancle_verifaction));
            // Cancelling works like a failure for the subclass: there is no onVerificationCode
            // call and no reset of the business type.
            closeVerifyView();
        }

        @Override
        public void verificationCode(String sliderToken) {
            // The dialog closes before the token is handled, so the subclass may open a new
            // challenge from onVerificationCode.
            closeVerifyView();
            LogUtil.e("BaseFragment", "======>verifactinView_verificationCode:" + sliderToken);
            Map<String, Object> logMao = new HashMap<>();
            logMao.put(getFragmentId(), "receive_verificationCode:" + sliderToken);
            logMao.put("bizType", mCurretnBizType);
            LogSerVice.getsInstance().uploadLoginfo(logMao);

            // An empty token keeps mSliderToken as it was, which is normally null because
            // openVerifyView cleared it.
            if (!TextUtils.isEmpty(sliderToken)) {
                mSliderToken = sliderToken;
            }
            onCaptchaSuccessLog();
            // The subclass gets the raw token, even when empty, with the business type recorded at
            // the error. The reset that follows makes a later callback with no new error report
            // -1.
            onVerificationCode(mCurretnBizType, sliderToken);
            mCurretnBizType = -1;
        }
    };

    protected void onCaptchaSuccessLog() {
    }

    protected abstract void onVerificationCode(int bizType, String sliderToken);

    /**
     * The LoadingDlg is created once and reused. Showing is skipped when there is no activity, the
     * activity is finishing, or the dialog is already up.
     */
    protected void showLoading() {
        if (loadingDlg == null) {
            loadingDlg = new LoadingDlg(getContext());
        }
        if (getActivity() != null && !getActivity().isFinishing() && !loadingDlg.isShowing()) {
            loadingDlg.show();
        }
    }

    protected void stopLoading() {
        if (loadingDlg != null && loadingDlg.isShowing()) {
            loadingDlg.dismiss();
        }
    }

    protected void handleServerException(int bizType, ResponseException e) {
        // Recorded before dispatch so the slider and ticket paths can hand it back later. For
        // example, type 3 with a slider error opens the dialog, and a successful captcha then
        // calls onVerificationCode(3, token).
        mCurretnBizType = bizType;
        switch (e.errorCode) {
            case IErrorCode.ERROR_CODE_SLIDER_AUTH:
                // riskCode from the exception becomes the "riskCode" entry of the verification
                // parameters.
                doSliderAuth(e.extData, e.riskCode);
                break;
            case IErrorCode.ERROR_CODE_TIKETID_TIME_OUT:
                updateLoginTicket();
                break;

            case IErrorCode.ERROR_CODE_REAUTH: {
                doReauth();
                break;
            }
            default: {
                hadleCommonException(bizType, e);
            }
        }
    }

    protected void doReauth() {
        // custoem do it;
    }

    /**
     * Shows the loading dialog and posts an empty context with the account system to
     * pwdInitialize. The result goes through mInnerPwdInitCallback to the given callback.
     */
    protected final void updatePwdTiket(IPwdInitCallBack callBack) {
        mPwdInitCallBack = callBack;
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("context", new HashMap<String, Object>());
        params.put("accountSystem", getAccountSystem());
        RequestBody body = JsonParamsBuilder.buildParams(params);
        Observable<BaseResponse<PasswordInitResult>> call = LoginNetWrokManager.getInstance().getService(LoginApi.class).pwdInitialize(body);
        BaseObserver<BaseResponse<PasswordInitResult>> observer = new BaseObserver<>(mInnerPwdInitCallback);
        call.compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
        // Tracked so that onDestroy disposes it if the page closes before the response.
        mCompositeDisposable.add(observer);
    }

    private BaseObserver.CallBack<BaseResponse<PasswordInitResult>> mInnerPwdInitCallback = new BaseObserver.CallBack<BaseResponse<PasswordInitResult>>() {
        @Override
        public void onSuccess(BaseResponse<PasswordInitResult> response) {
            PasswordInitResult pwdInitReuslt = response.data;
            // The shared config is updated only with a non-null result, but the page callback
            // receives the result even when it is null.
            if (pwdInitReuslt != null) {
                mCfgManager.getCfgInfo().pwdInitReuslt = response.data;
            }
            if (mPwdInitCallBack != null) {
                mPwdInitCallBack.onSuccess(pwdInitReuslt);
            }
        }

        @Override
        public void onFailure(ResponseException e) {
            if (mPwdInitCallBack != null) {
                mPwdInitCallBack.onFailure(e);
            }
        }
    };

    protected abstract String getAccountSystem();

    protected void hadleCommonException(int bizType, ResponseException e) {
        String errorMsg = e.errorMsg;
        // A null or empty server message falls back to the generic error string.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getString(R.string.uc_login_tip_commone_error);
        }
        ToastUtil.showToastAtCenter(getContext(), errorMsg);
    }

    /**
     * Posts the same empty context and account system to initialize, without showing the loading
     * dialog. The new ticket id arrives through mTiketInitCallback.
     */
    public void updateLoginTicket() {
        Map<String, Object> params = new HashMap<>();
        params.put("context", new HashMap<String, Object>());
        params.put("accountSystem", getAccountSystem());
        RequestBody body = JsonParamsBuilder.buildParams(params);
        Observable<BaseResponse<InitialResult>> call = LoginNetWrokManager.getInstance().getService(LoginApi.class).initialize(body);
        BaseObserver<BaseResponse<InitialResult>> observer = new BaseObserver<>(mTiketInitCallback);
        call.compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
        mCompositeDisposable.add(observer);
    }

    protected void onLoginTicketIdUpdate(int curretnBizType, InitialResult result) {
        // custoem do it;
    }

    private BaseObserver.CallBack<BaseResponse<InitialResult>> mTiketInitCallback = new BaseObserver.CallBack<BaseResponse<InitialResult>>() {
        @Override
        public void onSuccess(BaseResponse<InitialResult> response) {
            if (response.data != null) {
                // getSmsCode reads this ticket id into every later SMS request.
                mCfgManager.getCfgInfo().loginTicketId = response.data.loginTicketId;
            }
            // The subclass hook receives the business type from the ticket-timeout error, and then
            // the type is reset. On failure no reset happens and the server message is shown as
            // is.
            onLoginTicketIdUpdate(mCurretnBizType, response.data);
            mCurretnBizType = -1;
        }

        @Override
        public void onFailure(ResponseException e) {
            ToastUtil.showToastAtCenter(getContext(), e.errorMsg);
        }
    };

    protected void doSliderAuth(JsonObject extDara, String ticket) {
        openVerifyView(extDara, ticket);
    }

    protected void getSmsCode(String smsType, String scenKey, String userName, ISmsCallBack callBack) {
        mSmsCallBack = callBack;
        Map<String, Object> params = new HashMap<>();
        params.put("smsType", smsType);
        params.put("sceneKey", scenKey);
        Map<String, String> credentialMap = new HashMap<>();
        // Encryption applies only when appEncrypt is exactly "true". In that case the username is
        // encrypted with the public key and encodeUsernameVersion is added. With "false" or empty
        // it is sent plain and no version is sent.
        boolean needEncrypt = !TextUtils.isEmpty(mCfgManager.getCfgInfo().publicKey.appEncrypt)
                && mCfgManager.getCfgInfo().publicKey.appEncrypt.equals("true");
        String finalUserName = needEncrypt ? EncryptUtil.encrypt(userName, mCfgManager.getCfgInfo().publicKey.key) : userName;
        credentialMap.put("username", finalUserName);
        if (needEncrypt) {
            credentialMap.put("encodeUsernameVersion", mCfgManager.getCfgInfo().publicKey.version);
        }
        credentialMap.put("ticketId", mCfgManager.getCfgInfo().loginTicketId);
        // Reading the token consumes it, so the captcha token and scene go with this request only.
        // A later retry is sent without them unless a new challenge succeeds.
        String capthaToken = getSliderToken();
        if (!TextUtils.isEmpty(capthaToken)) {
            credentialMap.put("captchaToken", capthaToken);
            credentialMap.put("captchaScene", getSceneid());
        }
        params.put("credential", credentialMap);
        params.put("context", new HashMap<String, Object>());
        params.put("accountSystem", getAccountSystem());
        RequestBody body = JsonParamsBuilder.buildParams(params);
        Observable<BaseResponse<SmsResult>> call = LoginNetWrokManager.getInstance().getService(LoginApi.class).querySms(body);
        BaseObserver<BaseResponse<SmsResult>> observer = new BaseObserver<>(mInnerSmsCallBack);
        call.compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
        mCompositeDisposable.add(observer);
    }

    private BaseObserver.CallBack<BaseResponse<SmsResult>> mInnerSmsCallBack = new BaseObserver.CallBack<BaseResponse<SmsResult>>() {
        @Override
        public void onSuccess(BaseResponse<SmsResult> response) {
            if (mSmsCallBack != null) {
                mSmsCallBack.onSuccess(response.data);
            }
        }

        @Override
        public void onFailure(ResponseException e) {
            if (mSmsCallBack != null) {
                mSmsCallBack.onFailure(e);
            }
        }
    };

    /**
     * Returns the token and clears the field, so each token is handed out once. After
     * verificationCode("abc"), the first call returns "abc" and the second returns null.
     */
    protected final String getSliderToken() {
        String token = null;
        if (mSliderToken != null) {
            StringBuilder builder = new StringBuilder(mSliderToken);
            token = builder.toString();
        }
        mSliderToken = null;
        return token;
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean verifyPasswordFormat(String pwd) {
        // The length check comes first, so a short password with spaces shows the length hint. Any
        // space character fails the second check, and a null password throws.
        if (pwd.length() < GloableConfg.NEW_PWD_MIN_LEN) {
            ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_find_pwd_new_pwd_hint));
            return false;
        } else if (pwd.contains(" ")) {
            ToastUtil.showToastAtCenter(getActivity(), getString(R.string.uc_login_new_pwd_has_space));
            return false;
        } else {
            return true;
        }
    }

    public boolean verifyPhoneNum(String phoneNum) {
        // Emptiness is checked before format, so an empty field shows the empty-number message
        // instead of the format message.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showToastAtCenter(getActivity(), getString(R.string.uc_login_phone_num_empty));
            return false;
        } else if (!StringUtils.isPhoneNum(phoneNum)) {
            ToastUtil.showToastAtCenter(getActivity(), getString(R.string.uc_login_phone_num_format_wrong));
            return false;
        } else {
            return true;
        }
    }


    public boolean verifyIdNum(String idNum) {
        if (!StringUtils.isIdNum(idNum)) {
            ToastUtil.showToastAtCenter(getActivity(), getString(R.string.uc_login_id_num_format_wrong));
            return false;
        } else {
            return true;
        }
    }

    /**
     * The dialog is only cancelled, not destroyed, so openVerifyView can later rebuild it on the
     * same context.
     */
    private void closeVerifyView() {
        if (mVerifactionDlg != null) {
            mVerifactionDlg.cancle();
        }
    }

    /**
     * Clears any earlier token before a new challenge. The extData values are merged into the
     * shared map, and they persist across calls. Values that are not JSON primitives are stored
     * as their JSON text.
     */
    protected void openVerifyView(JsonObject extData, String ticket) {
        mSliderToken = null;
        LogUtil.i(TAG, "extData:" + JsonUtil.toJson(extData));
        // The current phone is stored now and serialized when initVerifyDlg rebuilds the dialog
        // below.
        mIdentityParamMap.put("phone", getPhone());
        if (extData != null) {
            Set<Map.Entry<String, JsonElement>> set = extData.entrySet();
            String key;
            String value;
            JsonElement element;
            for (Map.Entry<String, JsonElement> entry : set) {
                key = entry.getKey();
                element = entry.getValue();
                // For example, {"scene_id":"s1","extra":{"a":1}} stores "s1" and {"a":1} as text.
                // A JSON null element is stored as the text null.
                value = element != null && element.isJsonPrimitive() ? element.getAsString() : String.valueOf(element);
                mVerifactionParamMap.put(key, value);
            }
        }
        if (!TextUtils.isEmpty(ticket)) {
            mVerifactionParamMap.put("riskCode", ticket);
        }
        Context context = getContext();
        if (mVerifactionDlg != null) {
            // Rebuilt on the window it was built for (the one-key page builds it on the top activity).
            context = mVerifactionDlg.getContext();
            mVerifactionDlg.cancle();
            // Clearing the field lets initVerifyDlg pass its guard and build a fresh dialog with
            // the updated parameters.
            mVerifactionDlg.destory();
            mVerifactionDlg = null;
        }
        initVerifyDlg(context);
        // When the context is null no dialog is built and nothing is shown.
        if (mVerifactionDlg == null) {
            return;
        }
        mVerifactionDlg.show();
    }

    protected abstract String getPhone();

    /**
     * The order is a non-empty scene_id in the parameters, then the init param's scene id, then
     * the default. For example, with an empty map and an init param that returns "", the result is
     * GloableConfg.DEFUALT_SCENENID.
     */
    protected final String getSceneid() {
        String sceneid;
        if (!TextUtils.isEmpty(mVerifactionParamMap.get("scene_id"))) {
            sceneid = mVerifactionParamMap.get("scene_id");
        } else if (mCfgManager.getInitParam() != null) {
            sceneid = mCfgManager.getInitParam().getVerifactionSceneId();
        } else {
            sceneid = "";
        }
        return TextUtils.isEmpty(sceneid) ? GloableConfg.DEFUALT_SCENENID : sceneid;
    }

    public final boolean isDevEnv() {
        return !mLogin.isOnlineEvn();
    }

    public final boolean isDebug() {
        return mLogin.isDebug();
    }

    protected void finish() {
        // Requires the fragment to be attached, because getActivity is used without a null check.
        getActivity().finish();
    }

    public boolean handelOnActivityFinish() {
        return false;
    }

    public boolean hideBackBtn(PageCfgInfo pageCfgInfo) {
        boolean hide = false;
        if (pageCfgInfo != null && pageCfgInfo.cfgInfo != null) {
            // The "hide_back_btn" page flag defaults to false, as it does when either config
            // object is missing.
            hide = pageCfgInfo.cfgInfo.getBoolean("hide_back_btn", false);
        }
        return hide;
    }

    public boolean showCheckBox() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Loading is stopped and the dialog destroyed first. Then the page callbacks are dropped
        // and pending requests cleared, so late responses reach no detached page.
        super.onDestroy();
        stopLoading();
        if (mVerifactionDlg != null) {
            mVerifactionDlg.cancle();
            mVerifactionDlg.destory();
        }
        mVerifactionDlg = null;
        mSmsCallBack = null;
        mPwdInitCallBack = null;
        mCompositeDisposable.clear();
    }
}
