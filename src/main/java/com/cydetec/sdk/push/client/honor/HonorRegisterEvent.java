package com.cydetec.sdk.push.client.honor;

/**
 * A token the Honor push service gave.
 */
public class HonorRegisterEvent {
    public String token;

    public HonorRegisterEvent(String token) {
        this.token = token;
    }
}
