package com.ke.httpserver.init;

/**
 * Which collectors KeCrashInitManager starts.
 */
public interface KeCrashInitInterface {

    boolean isCrashEnable();

    boolean isNativeCrashEnable();

    boolean isTrafficStatsEnable();
}
