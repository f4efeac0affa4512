package com.cydetec.sdk.chatui.component.voip.util;

import com.cydetec.sdk.chatui.component.voip.cmd.CmdConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 通话信令的请求体：只带 call_id，带 call_id 与通话类型，或整个 bean 的 JSON 放在 data 下
 */
public class MapUtil {

    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> buildCallIdMap(String callId) {
        Map<String, V> map = new HashMap<>();
        map.put(CmdConstant.PARAM_CALL_ID, (V) callId);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> buildCallTypeMap(String callId, String callingType) {
        Map<String, V> map = buildCallIdMap(callId);
        map.put("calling_type", (V) callingType);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> buildCallMap(String json) {
        Map<String, V> map = new HashMap<>();
        map.put(CmdConstant.PARAM_DATA, (V) json);
        return map;
    }
}
