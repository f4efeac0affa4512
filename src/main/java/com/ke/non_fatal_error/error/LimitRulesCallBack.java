package com.ke.non_fatal_error.error;

import com.ke.non_fatal_error.error.model.ErrorRuleResponse;

/**
 * 上报规则（limits）请求结果回调，在主线程回调
 */
public interface LimitRulesCallBack {

    void success(ErrorRuleResponse response);

    void error(Throwable throwable);
}
