package com.cydetec.sdk.im.db.helper;

import com.cydetec.sdk.im.db.dao.MsgCardConfigDao;
import com.cydetec.sdk.im.db.table.MsgCardConfig;

import java.util.List;

/**
 * Desc: 卡片消息配置DAO
 */
public class MsgCardConfigDaoHelper {

    private static volatile MsgCardConfigDaoHelper sInstance;

    private MsgCardConfigDaoHelper() {
    }

    public static MsgCardConfigDaoHelper getInstance() {
        if (sInstance == null) {
            synchronized (MsgCardConfigDaoHelper.class) {
                if (sInstance == null) {
                    sInstance = new MsgCardConfigDaoHelper();
                }
            }
        }
        return sInstance;
    }

    private MsgCardConfigDao getMsgCardConfigDao() {
        return DaoSessionHelper.getInstance().getDBHelper().getMsgCardConfigDao();
    }

    public List<MsgCardConfig> getConvCardConfigs(long convId) {
        return getMsgCardConfigDao().getConvCardConfigs(convId);
    }

    public void insertMsgCardConfig(MsgCardConfig config) {
        getMsgCardConfigDao().insert(config);
    }

    public void insertMsgCardConfigs(List<MsgCardConfig> configs) {
        getMsgCardConfigDao().insert(configs);
    }

    public MsgCardConfig getMsgCardConfig(long convId, long msgId) {
        return getMsgCardConfigDao().getMsgCardConfig(convId, msgId);
    }

    /**
     * The configs of the conversation's cards that came with the given scheme.
     */
    public List<MsgCardConfig> queryMsgCardConfigs(long convId, String scheme) {
        return getMsgCardConfigDao().queryMsgCardConfigs(convId, scheme);
    }
}
