package com.cydetec.sdk.push.client.getui;

/**
 * The client id the Getui service reported, posted on EventBus for GeTuiPushClient.
 */
public class GeTuiRegisterEvent {
    public String clientId;

    public GeTuiRegisterEvent(String clientId) {
        this.clientId = clientId;
    }
}
