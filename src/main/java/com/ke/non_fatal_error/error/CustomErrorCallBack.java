package com.ke.non_fatal_error.error;

/**
 * 自定义错误上报结果回调，在主线程回调
 */
public interface CustomErrorCallBack {

    /**
     * @param value 服务端返回的内容
     */
    void success(String value);

    void error(Throwable throwable);
}
