package com.ke.non_fatal_error.error.model;

import java.util.List;

/**
 * 上报规则接口（custom/report/rule/limits）的返回：已注册的错误规则列表
 */
public class ErrorRuleResponse {
    private List<RegisterData> data;

    public List<RegisterData> getData() {
        return data;
    }
}
