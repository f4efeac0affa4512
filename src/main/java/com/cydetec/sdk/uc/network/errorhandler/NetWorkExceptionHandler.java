/*
 * Maps any throwable from a network call onto a ResponseException that carries one of
 * NetWorkErrorCode's codes and, in most branches, a Chinese message. Branches are tried in order,
 * and the first matching type wins. Server and request exceptions keep their own code and message,
 * and a server exception also passes on its extra data and risk code. Types that match no branch
 * fall back to UNKNOWN.
 */
package com.cydetec.sdk.uc.network.errorhandler;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.cydetec.sdk.uc.network.exception.NetWorkErrorCode;
import com.cydetec.sdk.uc.network.exception.RequestException;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.exception.ServerException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 处理网络请求相关的exception
 */
public class NetWorkExceptionHandler {
    public static ResponseException handleException(Throwable e) {
        ResponseException ex = null;
        if (e != null) {
            // The stack trace of every non-null input is printed before mapping.
            e.printStackTrace();
            if (e instanceof HttpException) {             //HTTP错误
                // No message is set here, so errorMsg stays null for HTTP status failures.
                ex = new ResponseException(e, NetWorkErrorCode.HTTP_ERROR);
            } else if (e instanceof ServerException) {    //服务器返回的错误
                ServerException resultException = (ServerException) e;
                ex = new ResponseException(resultException, resultException.errorCode, resultException.extData, resultException.riskCode);
                ex.errorMsg = resultException.errorMsg;
            } else if (e instanceof RequestException) {    //请求返回的错误
                RequestException resultException = (RequestException) e;
                ex = new ResponseException(resultException, resultException.errorCode);
                ex.errorMsg = resultException.errorMsg;
            } else if (e instanceof JSONException
                    || e instanceof ParseException || e instanceof JsonParseException) {   //解析错误
                ex = new ResponseException(e, NetWorkErrorCode.PARSE_ERROR);
                ex.errorMsg = "数据解析异常";
            } else if (e instanceof ConnectException) {                      //连接失败
                ex = new ResponseException(e, NetWorkErrorCode.NETWORK_ERROR);
                ex.errorMsg = "网络异常,请检查网络";
            } else if (e instanceof SSLException) {
                ex = new ResponseException(e, NetWorkErrorCode.SSL_ERROR);
                ex.errorMsg = "证书验证失败";
            } else if (e instanceof ConnectTimeoutException) {
                ex = new ResponseException(e, NetWorkErrorCode.TIME_OUT_ERROR);
                ex.errorMsg = "连接超时";
            } else if (e instanceof SocketTimeoutException) {
                ex = new ResponseException(e, NetWorkErrorCode.TIME_OUT_ERROR);
                ex.errorMsg = "连接超时";
            } else {
                // Fallback for every other type, reported with the same message as a connection
                // failure.
                ex = new ResponseException(e, NetWorkErrorCode.UNKNOWN);
                ex.errorMsg = "网络异常,请检查网络";
            }
            return ex;
        }
        // Reached only for a null input, so the caller gets null back.
        return ex;
    }
}
