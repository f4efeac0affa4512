package com.cydetec.sdk.im.bean;

import com.google.gson.JsonObject;

/**
 * The server config of a universal card message.
 */
public class UniversalCardBean {
    public int cardID;
    public long expiresTime;
    public boolean forwardable;
    public boolean withdraw;
    public String nativeScheme;
    public String webScheme;
    public JsonObject uiModel;
    public String pushContent;
    public String desc;
    /** Scheme opened when the card is clicked. */
    public String action;
    /** Set when the card changed locally and its list item must be redrawn. */
    public boolean isNotifyItemChangedData;
}
