package com.ke.non_fatal_error.model;

/**
 * FeedbackUrl 接口的返回：data.Url 为该错误的上报信息地址
 */
public class IdTransUrlResultInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String Url;
    }
}
