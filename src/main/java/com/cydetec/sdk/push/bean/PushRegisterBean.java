package com.cydetec.sdk.push.bean;

/**
 * One channel's registration: the vendor token as a register parameter ("cookie=token") and the
 * push method naming the channel ("huawei_v3", "honor", "mipush", "oppo_v2", "vivo_v2", "getui").
 */
public class PushRegisterBean {
    public String registerId;
    public String pushMethod;

    public PushRegisterBean(String registerId, String pushMethod) {
        this.registerId = registerId;
        this.pushMethod = pushMethod;
    }
}
