package com.ke.non_fatal_error;

/**
 * 非致命错误上报开关：与 error.NonFatalErrorClient 共用一个开关，
 * 由 NonFatalErrorClient.init(context, CustomConfig, interceptors) 按 CustomConfig.openCustom() 打开
 */
public class ReportSwitch {
    private static final ReportSwitch INSTANCE = new ReportSwitch();

    public static ReportSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isOpenNonfatalError() {
        return com.ke.non_fatal_error.error.NonFatalErrorClient.getOpenNonfatalError();
    }
}
