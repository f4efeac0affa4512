/*
 * Preference config whose only job is to expose, through the abstract forceHookNetwork, whether
 * network hooking is forced; its key is fixed to the class name.
 */
package com.cydetec.httpservice.config.preferenceconfig;

import com.cydetec.httpservice.config.AppPreferenceConfig;

/**
 * 功能的开关
 */
public abstract class AbFunSwitchPreferenceConfig implements AppPreferenceConfig.IPreferenceConfig {

    public static final String TAG = AbFunSwitchPreferenceConfig.class.getName();

    @Override
    public final String getKey() {
        return TAG;
    }

    /**
     * 强制hook网络
     */
    public abstract boolean forceHookNetwork();
}
