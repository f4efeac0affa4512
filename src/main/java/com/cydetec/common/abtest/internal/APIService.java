package com.cydetec.common.abtest.internal;

import com.cydetec.common.abtest.ABTestManager;
import com.ke.control.LJCloudConfigManager;

/**
 * The experiments come with the cloud config (feature {@link ABTestManager#FEATURE_KEY}).
 */
public final class APIService {

    /** True once the cloud config has delivered the experiments. */
    public static boolean hasSuccessInit() {
        return !LJCloudConfigManager.Companion.getMInstance().getConfigs(ABTestManager.FEATURE_KEY).isEmpty();
    }
}
