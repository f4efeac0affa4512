package com.cydetec.sdk.ljasr;

import java.util.Map;

/**
 * Settings the app gives the ASR uploads: body params, extra body fields, headers, and a server URL that
 * replaces the one of the environment when not empty.
 */
public interface LjAsrConfig {
    Map<String, String> apiBodyExtendParams();

    Map<String, String> apiParams();

    Map<String, String> apiHeaders();

    String getServerUrl();
}
