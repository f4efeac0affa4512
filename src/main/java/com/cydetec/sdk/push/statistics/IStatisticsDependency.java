package com.cydetec.sdk.push.statistics;

import java.util.Map;

/**
 * The host app's analytics, which receives the push SDK's events when one is given.
 */
public interface IStatisticsDependency {
    void onEvent(String pid, String eventId, Map<String, String> params);
}
