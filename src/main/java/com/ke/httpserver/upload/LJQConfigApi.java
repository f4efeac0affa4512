package com.ke.httpserver.upload;

/**
 * Ids the app supplies for the reports (LJQUploadUtils.init); an empty one falls back to the
 * device's own (see LJQDigDependencyManager).
 */
public interface LJQConfigApi {

    /**
     * 设备级别唯一标识
     */
    String getUdid();

    /**
     * 应用安装级别唯一标识
     */
    String getUuid();

    /**
     * 跨端用户会话标识
     */
    String getSsid();
}
