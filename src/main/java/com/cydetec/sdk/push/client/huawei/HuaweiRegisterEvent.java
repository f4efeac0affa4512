package com.cydetec.sdk.push.client.huawei;

/**
 * A token HMS gave, posted on EventBus by HuaweiPushService for HuaweiPushClient.
 */
public class HuaweiRegisterEvent {
    public String token;

    public HuaweiRegisterEvent(String token) {
        this.token = token;
    }
}
