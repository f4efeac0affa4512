package com.cydetec.sdk.push.param;

/**
 * The app's push settings: its id and key on the push backend, the device id, the backend
 * environment (PushUri.SERVER_ENV_*) and the device's digital union id (may be null).
 */
public class PushParam {
    public String appId;
    public String appKey;
    public String deviceId;
    public int serverEnv;
    public String digitalUnionId;
}
