package com.cydetec.sdk.uc.log;

import java.util.Map;

/**
 * Hands the SDK's log entries to the app's ILoguploadClient.
 */
public interface ILogService {
    void init(ILoguploadClient loguploadClient);

    void release();

    void uploadLoginfo(Map<String, ?> params);
}
