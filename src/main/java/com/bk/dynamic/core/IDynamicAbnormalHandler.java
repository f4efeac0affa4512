package com.bk.dynamic.core;

import java.util.Map;

/**
 * Result of each render: code 200 when rendered, a DownloadErrorCode or 500 otherwise.
 */
public interface IDynamicAbnormalHandler {
    void onRenderedResult(int code, Exception e, Map<String, String> info);
}
