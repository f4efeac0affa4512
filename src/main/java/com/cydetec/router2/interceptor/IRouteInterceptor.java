package com.cydetec.router2.interceptor;

import android.content.Context;

import com.cydetec.router2.RouteRequest;

/**
 * The interceptor whose intercept returns true first stops the route; later ones are not asked.
 */
public interface IRouteInterceptor {
    int PRIORITY_LIBRARY_LOW = 1;
    int PRIORITY_DEFAULT = 2;
    int PRIORITY_APP_HIGH = 3;

    boolean intercept(Context activity, RouteRequest request);

    /**
     * Default = {@link #PRIORITY_DEFAULT}
     * @return the priority of the interceptor, high priority Interceptors will be executed first of all.
     * One APP can only has An RouteInterceptor with PRIORITY_APP_HIGH
     */
    default int priority() {
        // PRIORITY_DEFAULT sits between the library and app levels, so an app interceptor runs
        // before a default one.
        return PRIORITY_DEFAULT;
    }
}
