package com.cydetec.sdk.im.event;

/**
 * The do-not-disturb setting of a conversation changed on another device (type 1 on, 2 off).
 */
public class DisturbSettingEvent {
    public long convId;
    public int disturbSettingType;

    public DisturbSettingEvent(long convId, int disturbSettingType) {
        this.convId = convId;
        this.disturbSettingType = disturbSettingType;
    }
}
