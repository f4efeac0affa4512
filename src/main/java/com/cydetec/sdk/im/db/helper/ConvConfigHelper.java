package com.cydetec.sdk.im.db.helper;

import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.db.dao.ConvConfigDao;
import com.cydetec.sdk.im.db.table.ConvConfig;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

/**
 * Desc: 会话配置项DAO
 */
public class ConvConfigHelper {

    private static volatile ConvConfigHelper sInstance;

    private ConvConfigHelper() {
    }

    public static ConvConfigHelper getInstance() {
        if (sInstance == null) {
            synchronized (ConvConfigHelper.class) {
                if (sInstance == null) {
                    sInstance = new ConvConfigHelper();
                }
            }
        }
        return sInstance;
    }

    private ConvConfigDao getConvConfigDao() {
        return DaoSessionHelper.getInstance().getDBHelper().getConvConfigDao();
    }

    public ConvConfig getConvConfig(long convId) {
        return getConvConfigDao().getConvConfig(convId);
    }

    public void insertGroupConvConfig(long convId, ConvConfigInfo commonConvConfig, GroupConvConfig groupConvConfig) {
        getConvConfigDao().insert(new ConvConfig(convId, commonConvConfig, groupConvConfig,
                IMManager.getInstance().getLocalCalibrationTime()));
    }

    public void deleteConvConfig(long convId) {
        ConvConfig convConfig = getConvConfig(convId);
        if (convConfig != null) {
            getConvConfigDao().delete(convConfig);
        }
    }
}
