package com.cydetec.common.dig.analytics.dependency;

import java.util.Map;

/**
 * Implemented by a page whose events carry page params of its own.
 */
public interface AnalyticsBasePageParams {
    Map<String, Object> getBasePageParams();
}
