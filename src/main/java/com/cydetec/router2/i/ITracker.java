/*
 * Declares a tracker whose shorter cache overloads fill in LOG_TYPE and SUB_TYPE and delegate to
 * the two full forms. Those full forms and cache2Dig do nothing by default, so empty() yields a
 * tracker that drops every call.
 */
package com.cydetec.router2.i;

import java.util.Map;

public interface ITracker {
    /**
     * Severity levels passed as the type argument; InterceptorRouteHandle reports construction
     * failures with TRACKER_ERR.
     */
    int TRACKER_INFO = 1;
    int TRACKER_WARN = 2;
    int TRACKER_ERR = 3;
    int LOG_TYPE = 3;
    String SUB_TYPE = "Router";

    default void cache(int type, String message) {
        cache(type, LOG_TYPE, SUB_TYPE, false, message);
    }

    default void cache(int type, boolean exception, String message) {
        cache(type, LOG_TYPE, SUB_TYPE, exception, message);
    }

    default void cache(int type, String message, Map<String, String> attributes) {
        cache(type, LOG_TYPE, SUB_TYPE, message, attributes);
    }

    default void cache(int type, int logType, String subType, String message, Map<String, String> attributes) {
    }

    default void cache(int type, int logType, String subType, boolean exception, String message) {
    }

    default void cache2Dig(String message) {
    }


    static ITracker empty() {
        return new ITracker() {
        };
    }
}
