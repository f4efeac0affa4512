/*
 * Contract for the login entry point. It covers initialization, login and logout, password change,
 * relaying WeChat auth, hooking up log upload, a shared risk-parameter map and release. It also
 * defines a QR-code flow split into steps, from generating the code content to confirming and
 * logging in. BkLogin implements it by delegating to the login core.
 */
package com.cydetec.sdk.uc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cydetec.sdk.uc.business.authlogin.IWXAuthManager;
import com.cydetec.sdk.uc.core.ILogOutCallBack;
import com.cydetec.sdk.uc.core.ILoginCallBack;
import com.cydetec.sdk.uc.core.IPasswordCallBack;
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

/**
 * Apart from getWXAuthManger and getRiskParamMap, every method returns void, so operations that
 * take a callback report their outcome through it.
 */
public interface ILoginProxy {

    /**
     * 初始化
     */
    void init(Application application, LoginParam loginParam);

    /**
     * 登录
     */
    void logIn(Context context, ILoginCallBack iLoginCallBack);

    /**
     * 登出
     *
     * @param logInForcedToken 登出标识 or 挤下线标识(使用挤下线标识时此为content值)
     * @param logOutCallBack   登出回调
     */
    void logOut(Context context, String logInForcedToken, ILogOutCallBack logOutCallBack);

    /**
     * 修改密码
     *
     * @param context            activity的上下文
     * @param modifyPasswordParam 修改密码的参数
     * @param iPasswordCallBack          修改密码的回调
     */
    void modifyPassword(Context context, PasswrodParam modifyPasswordParam, IPasswordCallBack iPasswordCallBack);

    /**
     * 退出登录页
     */
    void quitLoginPage();

    /**
     * 以下两个函数用于微信登录
     */
    IWXAuthManager getWXAuthManger();

    /**
     * Relays an incoming WeChat request to the auth manager; BkLogin ignores the request when no
     * manager exists.
     */
    void onWXReq(BaseReq req);

    /**
     * Relays a WeChat response the same way as onWXReq, with the same null check in BkLogin.
     */
    void onWXResp(BaseResp resp);

    /**
     * Sets the client that the login core is given for log upload; BkLogin passes it straight to
     * the core.
     */
    void setLoguploadClient(ILoguploadClient iLoguploadClient);

    /**
     * 涉及到要在该HashMap中添加风控的采集数据
     *
     * @return hashMap
     */
    HashMap<String, Object> getRiskParamMap();

    /**
     * 移除初始化事件订阅，回调等
     */
    void release();

    /**
     * 生成二维码内容 step1
     */
    void getQrCodeContent(String appId, IQrCodeInitCallBack callBack);

    /**
     * 查询是否有token步骤 step2
     */
    void queryQrCodeState(String sceneid, String bindToken, IQrCodeStateCallBack callBack);

    /**
     * Web二维码flag确认 step3
     */
    void bindQrCode(String sceneid, String bindToken, String bindTokenSign, IQrCodeBindCallBack callBack);

    /**
     * 二维码登录的确认登录请求
     */
    void confirmQrCode(String sceneid, String bindTokenSign, IQrCodeConfirmCallBack iQrCodeConfirmCallBack);

    /**
     * 通过二维码登录
     */
    void loginByQrCode(Activity activity, String sceneid, String bindTokenSign, ILoginCallBack iLoginCallBack);

    /**
     * Drops the callbacks registered with the core; BkLogin forwards this call without releasing
     * anything else.
     */
    void clearCallBack();
}
