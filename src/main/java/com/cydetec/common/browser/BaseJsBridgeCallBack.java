package com.cydetec.common.browser;

import com.cydetec.common.browser.model.BaseShareEntity;

/**
 * The native side of the page's JS bridge (HybridBridgeLJ), implemented by the page's fragment.
 */
public interface BaseJsBridgeCallBack {
    /** data the page reads at once (device, app, user) as JSON */
    String getStaticData();

    /** the page asks the app to act on a scheme url */
    void actionWithUrlInNative(String url);

    void actionShareInNative(BaseShareEntity shareEntity);

    void closeWebInNative(String msg);

    /** the page asks for a value; the app answers by calling functionName on the page */
    void callAndBackInNative(String actionUrl, String functionName);
}
