package com.cydetec.common.utils.mmkv;

import com.cydetec.common.utils.ContextHolder;
import com.tencent.mmkv.MMKV;

/**
 * Process-shared key-value store on MMKV (multi-process mode), e.g. the last crash time that the
 * next start reads. MMKV is initialised here if nothing has done it yet.
 */
public class MMKVUtils {
    private static volatile MMKVUtils sInstance;
    private final MMKV mMMKV;

    private MMKVUtils() {
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(ContextHolder.appContext());
        }
        mMMKV = MMKV.mmkvWithID("MMKVUtils", MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKVUtils getInstance() {
        if (sInstance == null) {
            synchronized (MMKVUtils.class) {
                if (sInstance == null) {
                    sInstance = new MMKVUtils();
                }
            }
        }
        return sInstance;
    }

    public boolean saveLong(String key, long value) {
        return mMMKV.encode(key, String.valueOf(value));
    }

    public long getLong(String key, long defaultValue) {
        String value = mMMKV.decodeString(key, null);
        try {
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
