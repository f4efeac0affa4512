package com.cydetec.sdk.push.client.vivo;

/**
 * The register id the vivo push service gave, posted on EventBus by VivoPushReceiver for VivoPushClient.
 */
public class VivoRegisterEvent {
    public String registerId;

    public VivoRegisterEvent(String registerId) {
        this.registerId = registerId;
    }
}
