package com.cydetec.sdk.uc.network.base;

import java.util.HashMap;

/**
 * <p>
 *  描    述：外界配置信息
 * </p>
 */
public interface INetWorkRequiredInfo {

    /**
     * 是否打印log
     * @return
     */
    public boolean logEnable();

    /**
     * 返回环境
     * @return
     */
    public int getServerEnv();

    /**
     * 默认的请求头
     * @return
     */
    public  HashMap<String,String> getDefualtHeaderParam();

    /**
     * 默认参数
     * @return
     */
    public HashMap<String, String> getDefualtParam();


    /**
     * 需要外界额外提供的风控参数
     * @return
     */
    public HashMap<String, Object> getExtraRiskControlParams();
}
