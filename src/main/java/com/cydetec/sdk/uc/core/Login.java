/*
 * Coordinates a login SDK through one process-wide instance. init builds the network defaults,
 * config, one-key login, auth login and data burying from a single LoginParam, and it sets the
 * flag that logIn, modifyPassword and logOut check before they act. The login and password flows
 * need config info first; without it they route to a config-init page, and updateLoginCfg later
 * replays the flow with the callback and params saved earlier. Login pages register through
 * addActivity; when onActivityFinish runs with exactly one page recorded, the pending login or
 * password callback gets onCancle, unless a success notice came first. QR code and logout calls go
 * to their managers, and their results pass back through stored callbacks.
 */
package com.cydetec.sdk.uc.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ke.securitylib.SecManager;
import com.cydetec.sdk.uc.beans.LogOutResult;
import com.cydetec.sdk.uc.beans.LoginCfgInfo;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.beans.PasswordResult;
import com.cydetec.sdk.uc.bury.IUCDataBury;
import com.cydetec.sdk.uc.bury.UCDataBuryImp;
import com.cydetec.sdk.uc.business.authlogin.AuthLoginManagerImp;
import com.cydetec.sdk.uc.business.authlogin.IAuthLoginManager;
import com.cydetec.sdk.uc.business.authlogin.IWXAuthManager;
import com.cydetec.sdk.uc.business.onelogin.IOneLoginManager;
import com.cydetec.sdk.uc.business.onelogin.OneLoginManager;
import com.cydetec.sdk.uc.config.ConfigManagerImp;
import com.cydetec.sdk.uc.config.GloableConfg;
import com.cydetec.sdk.uc.config.IConfigManager;
import com.cydetec.sdk.uc.log.ILogService;
import com.cydetec.sdk.uc.log.ILoguploadClient;
import com.cydetec.sdk.uc.log.LogSerVice;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseNetWorkManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.base.NetWrokConfig;
import com.cydetec.sdk.uc.network.enviroment.IEnviroment;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.params.PasswrodParam;
import com.cydetec.sdk.uc.qrcode.IQrCodeBindCallBack;
import com.cydetec.sdk.uc.qrcode.IQrCodeConfirmCallBack;
import com.cydetec.sdk.uc.qrcode.IQrCodeInitCallBack;
import com.cydetec.sdk.uc.qrcode.IQrCodeStateCallBack;
import com.cydetec.sdk.uc.qrcode.QrCodeManager;
import com.cydetec.sdk.uc.router.LoginRouterImp;
import com.cydetec.sdk.uc.util.AppUtil;
import com.cydetec.sdk.uc.util.ContextHolder;
import com.cydetec.sdk.uc.util.LogUtil;
import com.cydetec.sdk.uc.util.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;


public class Login implements ILogin {

    private static final String TAG = "Login";
    private IOneLoginManager oneLoginManager;
    private IAuthLoginManager mAuathLoginManager;
    private IConfigManager mCfgManager;
    /**
     * Open login-UI pages, added by addActivity and removed by removeActivity; its size decides
     * whether a finishing page ends the whole flow.
     */
    private List<Activity> mActivityRecords = new ArrayList<>();
    /**
     * Set by noticeLoginSuccess so that closing the pages after a success does not also report
     * onCancle; cleared at each logIn.
     */
    private boolean isloginSuccess = false;
    /**
     * The password counterpart of isloginSuccess, set by notifyPwdmodifySuccess and cleared at
     * each modifyPassword.
     */
    private boolean isPwdModifySuccess = false;
    private ILoginCallBack mLoginCallBack;
    /**
     * Kept so updateLoginCfg can replay modifyPassword with the same arguments once config has
     * loaded.
     */
    private PasswrodParam mPwdParam;
    private LoginParam mLoginParam;
    private IPasswordCallBack mPwdCallBack;
    /**
     * The active flow (login, password or logout); noticeCancle switches on it, and release and
     * quitLoginPage reset it to 0, which matches no case there.
     */
    private int mBizeType;
    /**
     * Collects logout request subscribers so release and quitLoginPage can clear requests still in
     * flight.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private IUCDataBury mDataBury;
    private ILogOutCallBack mLogOutCallBack;
    /**
     * volatile so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile Login sInstance = null;
    private ILogService mLogService;
    private IQrCodeInitCallBack mIQrCodeInitCallBack;
    private IQrCodeStateCallBack mIQrCodeStateCallBack;
    private IQrCodeBindCallBack mIQrCodeBindCallBack;
    private IQrCodeConfirmCallBack mIQrCodeConfirmCallBack;
    /**
     * Gate for logIn, logOut and modifyPassword; set at the end of init and cleared by release.
     */
    private boolean isInited;

    private Login() {
    }


    /**
     * Double-checked locking: the outer check avoids the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each creating one.
     */
    public static Login getInstance() {
        if (sInstance == null) {
            synchronized (Login.class) {
                if (sInstance == null) {
                    sInstance = new Login();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init(Application application, LoginParam loginParam) {
        mLoginParam = loginParam;
        initSecLib(application, loginParam);
        ContextHolder.setAppContext(application);
        initNetWrok(application, loginParam);
        initConfigInfo(application, loginParam);
        initOneLogin(application, loginParam);
        initAuthLogin(application, loginParam);
        initDig(application, loginParam);
        LogUtil.logEnable(loginParam.isLogEnable());
        isInited = true;
    }

    /**
     * Data burying is set up only when a dig server is given; otherwise mDataBury stays null, and
     * release checks for that.
     */
    private void initDig(Application application, LoginParam loginParam) {
        if (loginParam != null) {
            if (!TextUtils.isEmpty(loginParam.getDigServer())) {
                mDataBury = UCDataBuryImp.getInstance();
                mDataBury.init(application, loginParam);
            }
        }
    }

    /**
     * The security library is initialized only when an access key id is present.
     */
    private void initSecLib(Application application, LoginParam loginParam) {
        if (!TextUtils.isEmpty(loginParam.getAccessKeyId())) {
            SecManager.init(application);
        }
    }

    /**
     * The auth login manager is always fetched; the application and params are not used here.
     */
    private void initAuthLogin(Application application, LoginParam param) {
        mAuathLoginManager = AuthLoginManagerImp.getInstance();
    }

    /**
     * The one-key login manager exists only when an app id is given; otherwise it stays null, and
     * release and quitLoginPage skip it.
     */
    private void initOneLogin(Application application, LoginParam loginParam) {
        if (loginParam != null) {
            if (!TextUtils.isEmpty(loginParam.getOneLoginAppId())) {
                oneLoginManager = OneLoginManager.getInstance(application);
                oneLoginManager.init();
                oneLoginManager.logEnable(loginParam.isLogEnable());
            }
        }
    }

    private void initConfigInfo(Context context, LoginParam loginParam) {
        mCfgManager = ConfigManagerImp.getInstance();
        mCfgManager.init(context, loginParam);
    }

    /**
     * Collects the default headers (JSON content type, device id, user agent), the default service
     * and clientSource params and the risk-control params into one config, then hands it to
     * BaseNetWorkManager.
     */
    private void initNetWrok(Application context, LoginParam loginParam) {
        NetWrokConfig config = new NetWrokConfig(loginParam.isLogEnable(), loginParam.getServerEnv());
        config.addDefualtHeaderParam("Content-Type", "application/json; charset=UTF-8");
        config.addDefualtHeaderParam("Device-Id", AppUtil.getDivceId(context));
        config.addDefualtHeaderParam("User-Agent", AppUtil.getUserAgent(context));
        String service = loginParam.getService();
        String clientSource = loginParam.getClientSource();
        config.addDefualtParam("service", service);
        config.addDefualtParam("clientSource", clientSource);
        config.setExtraRiskControlParams(loginParam.getRiskParams());
        BaseNetWorkManager.init(config);
    }

    @Override
    public void logIn(Context context, ILoginCallBack callBack) {
        isloginSuccess = false;
        if (isInited) {
            mLoginCallBack = callBack;
            mBizeType = GloableConfg.LOGIN_BIZ_TYPE_LOGIN;
            if (isCfgInfoLoaded()) {
                openIndexPage(context, mCfgManager.getStartPage());
            } else {
                turn2CfgInitPage(context, GloableConfg.LOGIN_BIZ_TYPE_LOGIN);
            }
        } else {
            // Before init this only logs an error, and the callback is never called.
            LogUtil.e("Login", "init first", new IllegalStateException("login SDK uninited,init first"));
        }
    }

    /**
     * Opens the config-init activity; the bundle carries the biz type, so the page knows which
     * flow started it.
     */
    private void turn2CfgInitPage(Context context, int bizType) {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_id", "fragment_cfg_init");
        bundle.putInt("login_biz_type", bizType);
        LoginRouterImp.getInstance().turnToPage(context, "activity_cfg_init", bundle);
    }

    /**
     * Config counts as loaded once the manager returns non-null info.
     */
    private boolean isCfgInfoLoaded() {
        return mCfgManager.getCfgInfo() != null;
    }

    @Override
    public void openIndexPage(Context context, PageCfgInfo pageCfgInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_id", pageCfgInfo.pageId);
        String activityTag = "activity_gloabel_login";
        if ("fragment_user_one_key_login".equals(pageCfgInfo.pageId)
                || "fragment_agent_one_key_login".equals(pageCfgInfo.pageId)
                || "fragment_independent_one_key_login".equals(pageCfgInfo.pageId)
                ) {
            activityTag = "activity_onelogin";
        }
        LoginRouterImp.getInstance().turnToPage(context, activityTag, bundle);
    }

    @Override
    public IWXAuthManager getWXAuthManager() {
        // Returns the auth login manager cast to its WX interface; before init the field is null,
        // so this returns null.
        return (IWXAuthManager) mAuathLoginManager;
    }

    @Override
    public void setLoguploadClient(ILoguploadClient iLoguploadClient) {
        mLogService = LogSerVice.getsInstance();
        mLogService.init(iLoguploadClient);
    }

    @Override
    public void updateLoginCfg(LoginCfgInfo info, int bizType) {
        mCfgManager.updateCfgInfo(info);
        if (GloableConfg.LOGIN_BIZ_TYPE_LOGIN == bizType) {
            logIn(ContextHolder.getAppContext(), mLoginCallBack);
        } else if (GloableConfg.LOGIN_BIZ_TYPE_PWD == bizType) {
            modifyPassword(ContextHolder.getAppContext(), mPwdParam, mPwdCallBack);
        }
    }

    @Override
    public void getQrCodeContent(String resourceId, IQrCodeInitCallBack callBack) {
        mIQrCodeInitCallBack = callBack;
        QrCodeManager.getInstance().getQrCodeContent(resourceId, new IQrCodeInitCallBack() {
            @Override
            public void onSuccess(String qrCode, String codeID) {
                if (mIQrCodeInitCallBack != null) {
                    mIQrCodeInitCallBack.onSuccess(qrCode, codeID);
                }
            }

            @Override
            public void onFailuer(int errorCode, String errorMsg) {
                if (mIQrCodeInitCallBack != null) {
                    mIQrCodeInitCallBack.onFailuer(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void queryQrCodeState(String codeId, String source, IQrCodeStateCallBack callBack) {
        mIQrCodeStateCallBack = callBack;
        QrCodeManager.getInstance().queryQrCodeState(codeId, source, new IQrCodeStateCallBack() {
            @Override
            public void onSuccess(String userInfo) {
                if (mIQrCodeStateCallBack != null) {
                    mIQrCodeStateCallBack.onSuccess(userInfo);
                }
            }

            @Override
            public void onFailuer(int errorCode, String errorMsg) {
                if (mIQrCodeStateCallBack != null) {
                    mIQrCodeStateCallBack.onFailuer(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void bindQrCode(String codeId, String source, String phone, IQrCodeBindCallBack callBack) {
        mIQrCodeBindCallBack = callBack;
        QrCodeManager.getInstance().bindQrCode(codeId, source, phone, new IQrCodeBindCallBack() {
            @Override
            public void onSuccess(String userInfo, String cityCode) {
                if (mIQrCodeBindCallBack != null) {
                    mIQrCodeBindCallBack.onSuccess(userInfo, cityCode);
                }
            }

            @Override
            public void onFailuer(int errorCode, String errorMsg) {
                if (mIQrCodeBindCallBack != null) {
                    mIQrCodeBindCallBack.onFailuer(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void confirmQrCode(String codeId, String source, IQrCodeConfirmCallBack callBack) {
        mIQrCodeConfirmCallBack = callBack;
        QrCodeManager.getInstance().confirmQrCode(codeId, source, new IQrCodeConfirmCallBack() {
            @Override
            public void onSuccess(String cityCode) {
                if (mIQrCodeConfirmCallBack != null) {
                    mIQrCodeConfirmCallBack.onSuccess(cityCode);
                }
            }

            @Override
            public void onFailuer(int errorCode, String errorMsg) {
                if (mIQrCodeConfirmCallBack != null) {
                    mIQrCodeConfirmCallBack.onFailuer(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void loginByQrCode(Activity activity, String codeId, String source, ILoginCallBack callBack) {
        mLoginCallBack = callBack;
        QrCodeManager.getInstance().loginByQrCode(activity, codeId, source, "", new ILoginCallBack() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (mLoginCallBack != null) {
                    mLoginCallBack.onSuccess(loginResult);
                }
            }

            @Override
            public void onFailuer(int errorCode, String errorMsg) {
                if (mLoginCallBack != null) {
                    mLoginCallBack.onFailuer(errorCode, errorMsg);
                }
            }

            @Override
            public void onCancle() {
                if (mLoginCallBack != null) {
                    mLoginCallBack.onCancle();
                }
            }
        });
    }

    @Override
    public void clearCallBack() {
        mLogOutCallBack = null;
        mLoginCallBack = null;
        mPwdCallBack = null;
        mIQrCodeInitCallBack = null;
        mIQrCodeStateCallBack = null;
        mIQrCodeBindCallBack = null;
        mIQrCodeConfirmCallBack = null;
        QrCodeManager.getInstance().relase();
    }

    @Override
    public void logOut(Context context, String ticket, ILogOutCallBack callBack) {
        if (isInited) {
            mLogOutCallBack = callBack;
            mBizeType = GloableConfg.LOGIN_BIZ_TYPE_LOGOUT;
            Map<String, Object> params = new HashMap<>();
            params.put("ticketGrantingTicket", ticket);
            Map<String, String> extraParams = new HashMap<>();
            params.put("context", extraParams);
            RequestBody requestBody = JsonParamsBuilder.buildParams(params);
            BaseObserver<BaseResponse<LogOutResult>> subscriber = new BaseObserver<>(mInnerLogOutCallBack);
            LoginNetWrokManager.getInstance().getService(LoginApi.class)
                    .logOut(requestBody)
                    .compose(LoginNetWrokManager.getInstance().<BaseResponse<LogOutResult>>applySchedulers(subscriber));
            compositeDisposable.add(subscriber);
        } else {
            // As in logIn, without init only an error is logged.
            LogUtil.e("Login", "init first", new IllegalStateException("login SDK uninited,init first"));
        }
    }

    /**
     * Created once and shared by all logout requests; it reads mLogOutCallBack at delivery time,
     * so the latest caller's callback gets the result. A failure passes on the error code and
     * message from the ResponseException.
     */
    private BaseObserver.CallBack<BaseResponse<LogOutResult>> mInnerLogOutCallBack = new BaseObserver.CallBack<BaseResponse<LogOutResult>>() {
        @Override
        public void onSuccess(BaseResponse<LogOutResult> baseResponse) {
            if (mLogOutCallBack != null) {
                mLogOutCallBack.onSuccess();
            }
        }

        @Override
        public void onFailure(ResponseException e) {
            if (mLogOutCallBack != null) {
                mLogOutCallBack.onFailuer(e.errorCode, e.errorMsg);
            }
        }
    };

    @Override
    public void release() {
        if (mActivityRecords != null && mActivityRecords.size() > 0) {
            for (int i = 0; i < mActivityRecords.size(); i++) {
                mActivityRecords.get(i).finish();
            }
        }
        mBizeType = 0;
        isInited = false;
        isloginSuccess = false;
        isPwdModifySuccess = false;
        clearCallBack();
        compositeDisposable.clear();
        if (mCfgManager != null) {
            mCfgManager.release();
        }
        if (mAuathLoginManager != null) {
            mAuathLoginManager.release();
        }
        if (oneLoginManager != null) {
            oneLoginManager.release();
        }
        ContextHolder.release();
        if (mDataBury != null) {
            mDataBury.release();
            mDataBury = null;
        }
        if (mLogService != null) {
            mLogService.release();
        }
    }

    @Override
    public void noticeLoginSuccess(LoginResult loginResult) {
        isloginSuccess = true;
        if (mLoginCallBack != null) {
            mLoginCallBack.onSuccess(loginResult);
        }
    }


    @Override
    public void quitLoginPage() {
        if (mActivityRecords != null && mActivityRecords.size() > 0) {
            for (int i = 0; i < mActivityRecords.size(); i++) {
                mActivityRecords.get(i).finish();
            }
        }
        mBizeType = 0;
        isloginSuccess = false;
        isPwdModifySuccess = false;
        compositeDisposable.clear();
        mLogOutCallBack = null;
        mLoginCallBack = null;
        mPwdCallBack = null;
        if (mCfgManager != null) {
            mCfgManager.cancle();
        }
        if (oneLoginManager != null) {
            oneLoginManager.cancle();
        }
        if (mAuathLoginManager != null) {
            mAuathLoginManager.cancle();
        }
        if (mLogService != null) {
            mLogService.release();
        }
    }

    @Override
    public void addActivity(Activity activity) {
        mActivityRecords.add(activity);
    }

    @Override
    public void removeActivity(Activity activity) {
        mActivityRecords.remove(activity);
    }

    @Override
    public void onActivityFinish(Activity activity) {
        if (canNoticeCancle()) {
            noticeCancle();
        }
    }

    /**
     * For login, onCancle fires only when no success was noticed; for password, likewise; for
     * logout or 0, nothing is sent.
     */
    private void noticeCancle() {
        LogUtil.d("KeLoginSDK", "===>noticeCancle:" + mBizeType + ":" + mLoginCallBack);
        switch (mBizeType) {
            case GloableConfg.LOGIN_BIZ_TYPE_LOGIN:
                LogUtil.d("KeLoginSDK", "===>noticeCancle_2:" + isloginSuccess + ":" + mLoginCallBack);
                if (mLoginCallBack != null && !isloginSuccess) {
                    LogUtil.d("KeLoginSDK", "===>noticeCancle_3:");
                    mLoginCallBack.onCancle();
                }
                break;
            case GloableConfg.LOGIN_BIZ_TYPE_PWD:
                if (mPwdCallBack != null && !isPwdModifySuccess) {
                    mPwdCallBack.onCancle();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void modifyPassword(Context context, PasswrodParam mPwdParam, IPasswordCallBack mPwdCallBack) {
        if (isInited) {
            isPwdModifySuccess = false;
            this.mPwdCallBack = mPwdCallBack;
            this.mPwdParam = mPwdParam;
            mBizeType = GloableConfg.LOGIN_BIZ_TYPE_PWD;
            if (isCfgInfoLoaded()) {
                String fragmentTag = null;
                switch (mPwdParam.mType) {
                    case PasswrodParam.TYPE_SET:
                        fragmentTag = "fragment_user_find_pwd";
                        break;
                    case PasswrodParam.TYPE_MODIFY:
                        fragmentTag = "fragment_user_modify_pwd";
                        break;
                }
                if (!TextUtils.isEmpty(fragmentTag)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("fragment_id", fragmentTag);
                    // The type, account and account system travel to the page in the bundle; the
                    // page does not read them from this object.
                    bundle.putInt("pwd_modify_type", mPwdParam.mType);
                    bundle.putString("pwd_modify_account", mPwdParam.account);
                    bundle.putString("pwd_modify_accountsys", mPwdParam.accountSys);
                    LoginRouterImp.getInstance().turnToPage(context, "activity_gloabel_login", bundle);
                } else {
                    ToastUtil.showToastAtCenter(ContextHolder.getAppContext(), "暂不支持，此类型密码操作");
                }
            } else {
                // Without config the flow goes to the config-init page, and updateLoginCfg later
                // replays this call from the saved fields.
                turn2CfgInitPage(context, GloableConfg.LOGIN_BIZ_TYPE_PWD);
            }
        } else {
            LogUtil.e("Login", "init first", new IllegalStateException("login SDK uninited,init first"));
        }
    }

    @Override
    public void notifyPwdmodifySuccess(int type, PasswordResult pwdResult) {
        isPwdModifySuccess = true;
        if (mPwdCallBack != null) {
            mPwdCallBack.onSuccess(pwdResult);
        }
    }


    /**
     * True only when the list holds exactly one page; an empty list also gives false.
     */
    private boolean canNoticeCancle() {
        LogUtil.d("KeLoginSDK", "===>canNoticeCancle_1:" + mActivityRecords);
        if (mActivityRecords != null) {
            LogUtil.d("KeLoginSDK", "===>canNoticeCancle_2:" + mActivityRecords.size());
        }
        return mActivityRecords != null && mActivityRecords.size() == 1;
    }

    @Override
    public boolean isOnlineEvn() {
        return mLoginParam == null || mLoginParam.getServerEnv() == IEnviroment.SERVER_ENV_ONLINE;
    }

    @Override
    public boolean isDebug() {
        return mLoginParam != null ? mLoginParam.isDebug() : false;
    }
}
