/*
 * Supplies the upload client with the server type chosen by AnalyticsEnv and keeps logcat printing
 * off.
 */
package com.prirevio.m_servicer.dig;

import com.prirevio.m_servicer.analytics.AnalyticsEnv;
import com.cydetec.common.dig.DigConfig;

/**
 * 上报配置
 */
public class DigUploadConfig implements DigConfig {

    @Override
    public String getServerType() {

        return AnalyticsEnv.getUploadServerType();
    }

    @Override
    public boolean isPrintLogCat() {
        return false;
    }

}
