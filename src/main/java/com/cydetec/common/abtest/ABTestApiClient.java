package com.cydetec.common.abtest;

import com.cydetec.common.abtest.internal.NewAbBeans;
import com.cydetec.common.utils.ContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The old flag table: each experiment's key and the group the user is in.
 */
public final class ABTestApiClient {

    public static Map<String, String> getABTestFlags() {
        Map<String, String> flags = new HashMap<>();
        for (NewAbBeans bean : ABTestManager.with(ContextHolder.appContext()).getAllABTest()) {
            flags.put(bean.subKey, bean.subGroup);
        }
        return flags;
    }
}
