/*
 * Unchecked error holding a server-reported code, message, extra JSON data and risk code in public
 * fields.
 */
package com.cydetec.sdk.uc.network.exception;

import com.google.gson.JsonObject;

/**
 * 封装服务器返回的error
 */

public class ServerException extends RuntimeException {
    /**
     * 错误码
     */
    public int errorCode;
    /**
     * 错误描述
     */
    public String errorMsg;

    public JsonObject extData;

    public String riskCode;
}
