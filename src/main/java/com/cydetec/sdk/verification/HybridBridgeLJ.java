package com.cydetec.sdk.verification;

import android.webkit.JavascriptInterface;

/**
 * The object the captcha page reaches as window.HybridBridgeLJ; each call goes to the callback.
 */
public class HybridBridgeLJ {
    private final JsBridgeCallBack mCallBack;

    public HybridBridgeLJ(JsBridgeCallBack callBack) {
        mCallBack = callBack;
    }

    @JavascriptInterface
    public String getStaticData() {
        return mCallBack.getStaticData();
    }

    @JavascriptInterface
    public void actionWithUrlInNative(String jsonStr) {
        mCallBack.actionWithUrlInNative(jsonStr);
    }
}
