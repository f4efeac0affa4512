package com.cydetec.sdk.uc.business.authlogin;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Receives what WeChat hands the app's WXEntryActivity (BkLogin.onWXReq / onWXResp).
 */
public interface IWXAuthManager {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
