/*
 * Checked exception that wraps a failed request's cause with an error code, a message and, for
 * server errors, extra JSON data and a risk code.
 */
package com.cydetec.sdk.uc.network.exception;

import com.google.gson.JsonObject;

/**
 * 相应错误类
 */

public class ResponseException extends Exception {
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

    /**
     * errorMsg, extData and riskCode start null.
     */
    public ResponseException(Throwable throwable, int code) {
        super(throwable);
        errorCode = code;
    }

    public ResponseException(Throwable throwable, int code, JsonObject extData, String riskCode) {
        super(throwable);
        errorCode = code;
        this.extData = extData;
        this.riskCode = riskCode;
    }
}
