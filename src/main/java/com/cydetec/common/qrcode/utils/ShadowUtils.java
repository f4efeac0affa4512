/*
 * Reads the QR-code function switch from cloud config on the first call, passing true as the
 * fallback, and returns that cached result on every later call.
 */
package com.cydetec.common.qrcode.utils;

import com.ke.control.LJCloudConfigManager;

public class ShadowUtils {

    private static boolean isFunctionUpdate;
    private static boolean functionResult = true;//默认值为开

    public static boolean getFunctionConfigBooleanValue() {
        if (!isFunctionUpdate) {
            //只读取一次云配置，之后返回缓存结果
            functionResult = LJCloudConfigManager.Companion.getMInstance().getDeepConfigBooleanValue("C-Qrcode-FunctionKey.open", true);
            isFunctionUpdate = true;
        }
        return functionResult;
    }


}
