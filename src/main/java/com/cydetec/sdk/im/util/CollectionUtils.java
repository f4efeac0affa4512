package com.cydetec.sdk.im.util;

import android.text.TextUtils;

import com.cydetec.common.utils.json.JsonTools;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Collection helpers of the IM SDK.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Ids joined by commas, as the server's list fields take them.
     */
    public static String stringListToString(List<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }

    /**
     * A map of conversation id to message id as a JSON object, e.g. {"12":345}.
     */
    public static String longMapToString(Map<Long, Long> map) {
        return JsonTools.toJson(map);
    }
}
