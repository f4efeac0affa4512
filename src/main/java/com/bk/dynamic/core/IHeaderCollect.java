package com.bk.dynamic.core;

import java.util.Map;

/**
 * Gives the app's headers for the requests to the dynamic-UI server.
 */
public interface IHeaderCollect {
    Map<String, String> getHeaders();
}
