package com.ke.httpserver.collector;

import android.content.Context;

import com.ke.httpserver.bean.LJQRuntimeInfo;
import com.ke.httpserver.utils.LJQAppInfoManager;
import com.ke.httpserver.utils.LJQAppInfoUtils;

/**
 * 采集当前内存与存储信息
 */
public class LJQRuntimeInfoCollector {

    private LJQRuntimeInfoCollector() {
    }

    /**
     * A fresh snapshot of free RAM and ROM; the totals come from LJQAppInfoManager's cache. A
     * value that cannot be read stays -1.
     */
    public static LJQRuntimeInfo getRuntimeInfo(Context context) {
        LJQAppInfoManager appInfoManager = LJQAppInfoManager.getInstance(context);
        LJQRuntimeInfo runtimeInfo = new LJQRuntimeInfo();
        runtimeInfo.availableRAM = LJQAppInfoUtils.getAvailableRAM();
        runtimeInfo.availableROM = LJQAppInfoUtils.getAvailableROM();
        runtimeInfo.totalRAM = appInfoManager.getTotalRAM();
        runtimeInfo.totalROM = appInfoManager.getTotalROM();
        return runtimeInfo;
    }
}
