package com.ke.non_fatal_error;

/**
 * 返回错误对应的上报信息地址（sort 为 20 的上报）
 */
public interface IDTransUrlCallBack {

    void onUrlResponse(String url);
}
