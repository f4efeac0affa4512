/*
 * Singleton facade over the login core. Every ILoginProxy call except getRiskParamMap is forwarded
 * unchanged to the ILogin taken from Login.getInstance(), which is captured once when the facade
 * is created. The facade also owns one risk-parameter map, created empty in the constructor and
 * returned as the same instance every time. WeChat requests and responses reach the core's auth
 * manager only when one exists.
 */
package com.cydetec.sdk.uc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cydetec.sdk.uc.business.authlogin.IWXAuthManager;
import com.cydetec.sdk.uc.core.ILogOutCallBack;
import com.cydetec.sdk.uc.core.ILogin;
import com.cydetec.sdk.uc.core.ILoginCallBack;
import com.cydetec.sdk.uc.core.IPasswordCallBack;
import com.cydetec.sdk.uc.core.Login;
import com.cydetec.sdk.uc.log.ILoguploadClient;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.params.PasswrodParam;
import com.cydetec.sdk.uc.qrcode.IQrCodeBindCallBack;
import com.cydetec.sdk.uc.qrcode.IQrCodeConfirmCallBack;
import com.cydetec.sdk.uc.qrcode.IQrCodeInitCallBack;
import com.cydetec.sdk.uc.qrcode.IQrCodeStateCallBack;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;

public class BkLogin implements ILoginProxy {

    /**
     * volatile makes the fully constructed instance visible to other threads once the
     * double-checked lock publishes it.
     */
    private static volatile BkLogin sInstance;

    private ILogin mLogin;

    /**
     * This plain HashMap has no synchronization; callers add their risk-control entries to it
     * directly.
     */
    private HashMap<String, Object> mRiskParamMap;

    private BkLogin() {
        mLogin = Login.getInstance();
        mRiskParamMap = new HashMap<>();
    }

    public static BkLogin getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (BkLogin.class) {
                if (sInstance == null) {
                    sInstance = new BkLogin();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init(Application app, LoginParam param) {
        mLogin.init(app, param);
    }

    @Override
    public void logIn(Context context, ILoginCallBack callBack) {
        mLogin.logIn(context, callBack);
    }

    @Override
    public void logOut(Context context, String logInForcedToken, ILogOutCallBack callBack) {
        mLogin.logOut(context, logInForcedToken, callBack);
    }

    @Override
    public void modifyPassword(Context context, PasswrodParam modifyPasswordParam, IPasswordCallBack callBack) {
        mLogin.modifyPassword(context, modifyPasswordParam, callBack);
    }

    @Override
    public void quitLoginPage() {
        mLogin.quitLoginPage();
    }

    @Deprecated
    @Override
    public IWXAuthManager getWXAuthManger() {
        // Returns the core's manager as is, which may be null; onWXReq and onWXResp check for that
        // case.
        return mLogin.getWXAuthManager();
    }

    @Override
    public void onWXReq(BaseReq req) {
        // A request is dropped without error when the core has no auth manager.
        if (mLogin.getWXAuthManager() != null) {
            mLogin.getWXAuthManager().onReq(req);
        }
    }

    @Override
    public void onWXResp(BaseResp resp) {
        if (mLogin.getWXAuthManager() != null) {
            mLogin.getWXAuthManager().onResp(resp);
        }
    }

    @Override
    public void setLoguploadClient(ILoguploadClient iLoguploadClient) {
        mLogin.setLoguploadClient(iLoguploadClient);
    }

    @Override
    public HashMap<String, Object> getRiskParamMap() {
        // Entries added by one caller are seen by every later caller, because the map is never
        // copied or replaced.
        return mRiskParamMap;
    }

    @Override
    public void release() {
        // Only the core is released; the risk map and the singleton itself are kept.
        mLogin.release();
    }

    @Override
    public void getQrCodeContent(String appId, IQrCodeInitCallBack callBack) {
        // The QR methods below are forwarded one-to-one, and their step order is set out in
        // ILoginProxy.
        mLogin.getQrCodeContent(appId, callBack);
    }

    @Override
    public void queryQrCodeState(String sceneid, String bindToken, IQrCodeStateCallBack callBack) {
        mLogin.queryQrCodeState(sceneid, bindToken, callBack);
    }

    @Override
    public void bindQrCode(String sceneid, String bindToken, String bindTokenSign, IQrCodeBindCallBack callBack) {
        mLogin.bindQrCode(sceneid, bindToken, bindTokenSign, callBack);
    }

    @Override
    public void confirmQrCode(String sceneid, String bindTokenSign, IQrCodeConfirmCallBack callBack) {
        mLogin.confirmQrCode(sceneid, bindTokenSign, callBack);
    }

    @Override
    public void loginByQrCode(Activity activity, String qrCodeUrl, String userId, ILoginCallBack callBack) {
        mLogin.loginByQrCode(activity, qrCodeUrl, userId, callBack);
    }

    @Override
    public void clearCallBack() {
        mLogin.clearCallBack();
    }
}
