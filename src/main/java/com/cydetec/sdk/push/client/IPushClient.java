package com.cydetec.sdk.push.client;

import com.cydetec.sdk.push.bean.PushRegisterBean;

/**
 * One vendor push channel.
 */
public interface IPushClient {

    /**
     * Whether this channel works on this phone.
     */
    boolean isSupportPush();

    /**
     * Starts the vendor registration; the token reaches the delegate's callback.
     */
    void registerPushClient();

    void unregisterPushClient();

    /**
     * The last registration, or null.
     */
    PushRegisterBean getPushRegisterBean();

    void clear();
}
