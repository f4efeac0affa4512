package com.cydetec.sdk.verification;

/**
 * What the captcha page asks of the native side through HybridBridgeLJ.
 */
public interface JsBridgeCallBack {
    /** The page's start data (scene, endpoint, colours, identity) as JSON. */
    String getStaticData();

    /** An action of the page: {"type": "passingParameters" | "userAction" | ..., ...}. */
    void actionWithUrlInNative(String jsonStr);
}
