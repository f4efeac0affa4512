/*
 * Plain data holder for one push message, with public fields for display text, icon, action, sound
 * and tracking values. Each of the three constructors fills a different subset of the fields.
 * Anything a constructor leaves unset keeps the Java default (null, 0 or false), so readers of
 * these fields must allow for null.
 */
package com.cydetec.sdk.push.bean;

public class NewPushBean {
    public String channel;
    public long expire;
    public String icon;
    public boolean isNewPayload;
    public String tts;

    public String desc;
    public String title;
    public String actionUrl;
    public String openType;
    public String rpcid;
    public String statisKey;
    public String soundName;
    public String executeUrl;
    public String disableInnerPush;
    public String unique_id;

    /**
     * Sets only the basic display and tracking fields. Channel, sound, tts, unique_id and the rest
     * stay null, isNewPayload stays false and expire stays 0.
     */
    public NewPushBean(String icon, String title, String desc, String actionUrl, String openType, String rpcid, String statisKey) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
        this.actionUrl = actionUrl;
        this.openType = openType;
        this.rpcid = rpcid;
        this.statisKey = statisKey;
    }

    /**
     * The only constructor that sets isNewPayload. It leaves statisKey and disableInnerPush null
     * and expire at 0.
     */
    public NewPushBean(String icon, String title, String desc, String actionUrl, String openType, String rpcid, String soundName, String executeUrl, String channel, String unique_id, String tts, boolean isNewPayload) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
        this.actionUrl = actionUrl;
        this.openType = openType;
        this.rpcid = rpcid;
        this.soundName = soundName;
        this.executeUrl = executeUrl;
        this.channel = channel;
        this.unique_id = unique_id;
        this.tts = tts;
        this.isNewPayload = isNewPayload;
    }

    /**
     * Sets statisKey, disableInnerPush and expire, but never isNewPayload, which therefore stays
     * false.
     */
    public NewPushBean(String icon, String title, String desc, String actionUrl, String openType, String rpcid, String statisKey, String soundName, String executeUrl, String channel, String disableInnerPush, long expire, String unique_id, String tts) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
        this.actionUrl = actionUrl;
        this.openType = openType;
        this.rpcid = rpcid;
        this.statisKey = statisKey;
        this.soundName = soundName;
        this.executeUrl = executeUrl;
        this.channel = channel;
        this.disableInnerPush = disableInnerPush;
        this.expire = expire;
        this.unique_id = unique_id;
        this.tts = tts;
    }
}
