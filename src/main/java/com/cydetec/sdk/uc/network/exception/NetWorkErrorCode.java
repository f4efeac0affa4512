package com.cydetec.sdk.uc.network.exception;

/**
 * 网络通用错误码
 */
public interface NetWorkErrorCode {
    /**
     * 未知错误
     */
    int UNKNOWN = 1000;
    /**
     * 解析错误
     */
    int PARSE_ERROR = 1001;
    /**
     * 网络错误
     */
    int NETWORK_ERROR = 1002;
    /**
     * 协议出错
     */
    int HTTP_ERROR = 1003;
    /**
     * 证书验证失败
     */
    int SSL_ERROR = 1004;
    /**
     * 连接超时
     */
    int TIME_OUT_ERROR = 1005;
}
