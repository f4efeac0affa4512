/*
 * Holder passed to BaseNetWorkManager.init. The constructor sets the log flag and the server
 * environment. Callers then add default headers and parameters and may set extra risk-control
 * parameters.
 */
package com.cydetec.sdk.uc.network.base;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 描    述：外界配置信息
 * </p>
 */
public class NetWrokConfig implements INetWorkRequiredInfo {

    public boolean logEnable;
    /**
     * This default of 1 is always replaced by the constructor argument.
     */
    public int serverEnv = 1;
    private HashMap<String, String> mDefualtHeaderParams;
    private HashMap<String, String> mDefualtParams;

    /**
     * 需要外界额外提供的风控参数
     */
    private HashMap<String,Object> mExtraRiskControlParams;


    /**
     * logEnable 是否打印log
     * serverEnv 返回环境,
     */
    public NetWrokConfig(boolean logEnable, int serverEnv) {
        this.logEnable = logEnable;
        this.serverEnv = serverEnv;
        mDefualtHeaderParams = new HashMap<>();
        mDefualtParams = new HashMap<>();
        // Stays null until setExtraRiskControlParams is called. addExtraParams checks for null
        // before merging it.
        mExtraRiskControlParams = null;
    }


    public void addDefualtHeaderParam(String key, String value) {
        mDefualtHeaderParams.put(key, value);
    }

    /**
     * Merged entries replace existing ones with the same key. A null map throws
     * NullPointerException from putAll.
     */
    public void addDefualtHeaderParm(Map<String, String> params) {
        mDefualtHeaderParams.putAll(params);
    }

    public void addDefualtParam(String key, String value) {
        mDefualtParams.put(key, value);
    }

    public void addDefualtParam(Map<String, String> params) {
        mDefualtParams.putAll(params);
    }


    @Override
    public boolean logEnable() {
        return logEnable;
    }

    @Override
    public int getServerEnv() {
        return serverEnv;
    }

    @Override
    public HashMap<String, String> getDefualtHeaderParam() {
        // The live map is returned, not a copy, so later add calls change what callers of this
        // getter see.
        return mDefualtHeaderParams;
    }

    @Override
    public HashMap<String, String> getDefualtParam() {
        return mDefualtParams;
    }

    @Override
    public HashMap<String, Object> getExtraRiskControlParams() {
        return mExtraRiskControlParams;
    }


    public void setExtraRiskControlParams(HashMap<String, Object> params) {
        this.mExtraRiskControlParams = params ;
    }
}
