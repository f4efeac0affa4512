package com.cydetec.slowway;

import java.util.Map;

/**
 * What the app sets for an {@link LjDigUploaderClient}: where the events go, how they are batched
 * by cacheThenUploadData, and the public params that go into every event.
 */
public interface LjDigConfigWithPublicParams {

    String getServerUrl();

    /**
     * The longest a cached event waits before its batch goes out, in ms.
     */
    int getCacheExpireTime();

    /**
     * The number of cached events that sends a batch at once.
     */
    int getCacheMaxCount();

    boolean isPrintLog();

    /**
     * The client's version, sent as sdkVer.
     */
    String getSdkVersion();

    /**
     * Tells the server which business the events come from (sent as cydetec_base_framework).
     */
    String getDataUnifiedMark();

    Map<String, String> customPublicParams();
}
