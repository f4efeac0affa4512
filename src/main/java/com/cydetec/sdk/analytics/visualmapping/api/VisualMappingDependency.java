package com.cydetec.sdk.analytics.visualmapping.api;

/**
 * What the app supplies to the visual mapping tool.
 */
public interface VisualMappingDependency {

    /**
     * Base URL of the visual mapping backend (login, business lines, event info, mappings).
     */
    String getServerUrl();

    /**
     * The app's name on the backend.
     */
    String getAppName();

    /**
     * Sent with the business line query (by_pid), beside the current page's pid.
     */
    String getByPid();
}
