/*
 * Converts a Throwable from a network or parsing call into an IMException, using a fixed Chinese
 * user-facing message for known network, TLS, timeout and parse failures.
 */
package com.cydetec.sdk.chatui.util;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.cydetec.sdk.im.exception.IMException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class NetExcetptionUtil {
    /**
     * Checks run in order and the first matching instanceof wins. Anything unrecognised, including
     * null, reaches the last branch and is wrapped as the cause.
     */
    public static IMException handleException(Throwable e) {
        if (e instanceof UnknownHostException) {
            return new IMException("网络异常,请检查网络");
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            return new IMException("数据解析异常");
        } else if (e instanceof ConnectException) {
            return new IMException("网络异常,请检查网络");
        } else if (e instanceof SSLException) {
            return new IMException("证书验证失败");
        } else if (e instanceof ConnectTimeoutException) {
            return new IMException("连接超时");
        } else if (e instanceof SocketTimeoutException) {
            return new IMException("连接超时");
        } else {
            return new IMException(e);
        }
    }
}
