package com.cydetec.sdk.uc.network.base;

import com.google.gson.JsonObject;

/**
 * The envelope of every login API answer. errorCode 0 is success; otherwise errorMsg says why, and
 * for a risk check (40002) extData and riskCode carry what the slider captcha needs.
 */
public class BaseResponse<T> {
    public int errorCode;
    public String errorMsg;
    public T data;
    public JsonObject extData;
    public String riskCode;
}
