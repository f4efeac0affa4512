package com.ke.non_fatal_error.error.model;

/**
 * NonFatalErrorClient.init 的配置：是否开启自定义错误上报，以及使用测试（debug）还是线上地址
 */
public class CustomConfig {
    private final boolean openCustom;
    private final boolean debug;

    public CustomConfig(boolean openCustom, boolean debug) {
        this.openCustom = openCustom;
        this.debug = debug;
    }

    public boolean openCustom() {
        return openCustom;
    }

    public boolean isDebug() {
        return debug;
    }
}
