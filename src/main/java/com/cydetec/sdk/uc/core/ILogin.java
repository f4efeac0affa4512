/*
 * Declares the SDK's login entry points. These cover setup from an Application and a LoginParam,
 * and login, logout and password change, each reporting through its own callback interface. There
 * are also add, remove and finish hooks for Activity instances, success notifications taking a
 * LoginResult or PasswordResult, and a QR-code sequence.
 */
package com.cydetec.sdk.uc.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cydetec.sdk.uc.beans.LoginCfgInfo;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.beans.PasswordResult;
import com.cydetec.sdk.uc.business.authlogin.IWXAuthManager;
import com.cydetec.sdk.uc.log.ILoguploadClient;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.params.PasswrodParam;
import com.cydetec.sdk.uc.qrcode.IQrCodeBindCallBack;
import com.cydetec.sdk.uc.qrcode.IQrCodeConfirmCallBack;
import com.cydetec.sdk.uc.qrcode.IQrCodeInitCallBack;
import com.cydetec.sdk.uc.qrcode.IQrCodeStateCallBack;

/**
 * Desc : log-in interface
 */
public interface ILogin {
    /**
     * Setup takes the Application rather than an arbitrary Context.
     */
    void init(Application application, LoginParam initParams);
    //Whether the online environment is used
    boolean isOnlineEvn();
    //Confirm whether the current Env is in debug mode.
    boolean isDebug();
    void logIn(Context context, ILoginCallBack loginCallBack);
    //Clear login callbacks
    void clearCallBack();
    IWXAuthManager getWXAuthManager();
    void logOut(Context context, String account, ILogOutCallBack loginOutCallBack);
    void modifyPassword(Context context, PasswrodParam passwrodParam, IPasswordCallBack callBack);
    //Quit the login page
    void quitLoginPage();
    void removeActivity(Activity activity);
    void addActivity(Activity activity);
    void onActivityFinish(Activity activity);
    void release();
    //Open the first interface
    void openIndexPage(Context context, final PageCfgInfo firstVisibPageID);
    void updateLoginCfg(LoginCfgInfo loginCfgInfo, int bizType);
    void noticeLoginSuccess(LoginResult loginResult);
    void notifyPwdmodifySuccess(int pwdType, PasswordResult passwordResult);
    /**
     * getQrCodeContent and bindQrCode are keyed by userId. The later QR calls, including
     * loginByQrCode, take the deviceKey and userKey pair that bindQrCode also receives.
     */
    void getQrCodeContent(String userId, IQrCodeInitCallBack callBack);
    void bindQrCode(String userId, String deviceKey, String userKey, IQrCodeBindCallBack qrCodeBindCallBack);
    void queryQrCodeState(String deviceKey, String userKey, IQrCodeStateCallBack callBack);
    void confirmQrCode(String deviceKey, String userKey, IQrCodeConfirmCallBack callBack);
    /**
     * Unlike logIn, this variant requires an Activity rather than any Context.
     */
    void loginByQrCode(Activity context, String deviceKey, String userKey, ILoginCallBack loginCallBack);
    void setLoguploadClient(ILoguploadClient loguploadClient);
}
