package com.cydetec.sdk.uc.business.authlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cydetec.sdk.uc.params.PlatAuthCfgInfo;
import com.cydetec.sdk.uc.util.LogUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * Third-party authorization of the login pages: QQ (1), WeChat (2) and Weibo (3), each with the
 * app's PlatAuthCfgInfo. Results go to the IAuthCallBack of the last startAuthLogin: QQ's JSON
 * answer, WeChat's auth code (arriving through BkLogin.onWXResp from the app's WXEntryActivity) or
 * Weibo's access token.
 */
public class AuthLoginManagerImp implements IAuthLoginManager, IWXAuthManager {
    private static final String TAG = "AuthLoginManager";
    private static volatile AuthLoginManagerImp sInstance;
    private PlatAuthCfgInfo mCfgInfo;
    private Context mContext;
    private IAuthCallBack mAuthCallBack;
    private Tencent mTencent;
    private IWXAPI mWXApi;
    private IWBAPI mWBApi;

    private final IUiListener mQQListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (mAuthCallBack != null) {
                mAuthCallBack.onSuccess(1, (JSONObject) response);
            }
        }

        @Override
        public void onError(com.tencent.tauth.UiError error) {
            LogUtil.e(TAG, "qq auth error: " + error.errorCode + " " + error.errorMessage);
            if (mAuthCallBack != null) {
                mAuthCallBack.onFailed(1);
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int code) {
        }
    };

    private AuthLoginManagerImp() {
    }

    public static AuthLoginManagerImp getInstance() {
        if (sInstance == null) {
            synchronized (AuthLoginManagerImp.class) {
                if (sInstance == null) {
                    sInstance = new AuthLoginManagerImp();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init(Activity activity, PlatAuthCfgInfo cfgInfo) {
        mCfgInfo = cfgInfo;
        if (activity != null) {
            mContext = activity.getApplicationContext();
        }
    }

    @Override
    public void initQQ(Activity activity, IInitCallBack callBack) {
        if (mCfgInfo == null || mCfgInfo.getQqCfg() == null) {
            callBack.onFailed(1);
            return;
        }
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mCfgInfo.getQqCfg().appId, activity.getApplicationContext());
        }
        callBack.onSuccess(activity, 1);
    }

    @Override
    public void initWX(Activity activity, IInitCallBack callBack) {
        if (mCfgInfo == null || mCfgInfo.getWxCfg() == null) {
            callBack.onFailed(2);
            return;
        }
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), mCfgInfo.getWxCfg().appId, true);
            mWXApi.registerApp(mCfgInfo.getWxCfg().appId);
        }
        if (mWXApi.isWXAppInstalled()) {
            callBack.onSuccess(activity, 2);
        } else {
            callBack.onFailed(2);
        }
    }

    @Override
    public void initWB(Activity activity, IInitCallBack callBack) {
        if (mCfgInfo == null || mCfgInfo.getWeiBoCfg() == null) {
            callBack.onFailed(3);
            return;
        }
        if (mWBApi == null) {
            PlatAuthCfgInfo.WeiBoCfg cfg = mCfgInfo.getWeiBoCfg();
            mWBApi = WBAPIFactory.createWBAPI(activity);
            mWBApi.registerApp(activity, new AuthInfo(activity, cfg.appKey, cfg.redirectUrl, cfg.scope));
        }
        callBack.onSuccess(activity, 3);
    }

    @Override
    public void startAuthLogin(Activity activity, int loginType, IAuthCallBack authCallBack, IAuthLogin authLogin) {
        mAuthCallBack = authCallBack;
        authLogin.authLogin(loginType, activity);
    }

    @Override
    public void qqLogin(Activity activity) {
        mTencent.login(activity, "all", mQQListener);
    }

    @Override
    public void wxLogin(Activity activity) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        mWXApi.sendReq(req);
    }

    @Override
    public void weiboLogin(Activity activity) {
        mWBApi.authorize(activity, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                if (mAuthCallBack != null) {
                    mAuthCallBack.onSuccess(3, token);
                }
            }

            @Override
            public void onError(UiError error) {
                LogUtil.e(TAG, "weibo auth error: " + error.errorCode + " " + error.errorMessage);
                if (mAuthCallBack != null) {
                    mAuthCallBack.onFailed(3);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQListener);
        }
        if (mWBApi != null && activity != null) {
            mWBApi.authorizeCallback(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp) || mAuthCallBack == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            mAuthCallBack.onSuccess(2, ((SendAuth.Resp) resp).code);
        } else if (resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
            mAuthCallBack.onFailed(2);
        }
    }

    @Override
    public void cancle() {
        mAuthCallBack = null;
    }

    @Override
    public void release() {
        mAuthCallBack = null;
        if (mTencent != null && mContext != null) {
            mTencent.logout(mContext);
        }
        mTencent = null;
        if (mWXApi != null) {
            mWXApi.detach();
        }
        mWXApi = null;
        mWBApi = null;
        mCfgInfo = null;
    }
}
