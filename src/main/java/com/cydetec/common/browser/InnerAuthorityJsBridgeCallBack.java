package com.cydetec.common.browser;

import com.cydetec.common.browser.model.BaseRightButtonBean;

import java.util.List;

/**
 * The title-bar and utility calls of the page's JS bridge, handled by the fragment itself.
 */
interface InnerAuthorityJsBridgeCallBack {
    void onSuccess(String authKey, String callBackName);

    void onExpire(String authKey, String callBackName);

    void onDeny(String authKey, String callBackName);

    void setPageTitleInNative(String title, HybridBridge.NativeResultCallBack callback);

    void copyStringInNative(String content, HybridBridge.NativeResultCallBack callback);

    void saveImageUrlInNative(String url, HybridBridge.NativeResultCallBack callback);

    void saveImageBase64InNative(String base64, HybridBridge.NativeResultCallBack callback);

    void setRightButtonInNative(List<BaseRightButtonBean> list);
}
