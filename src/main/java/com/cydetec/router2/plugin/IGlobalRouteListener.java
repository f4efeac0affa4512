package com.cydetec.router2.plugin;

import com.cydetec.router2.RouteRequest;

/**
 * Set by the host with Router.registerGlobalRouteListener: hears the result of every route.
 */
public interface IGlobalRouteListener {

    void onNavigatePageResult(boolean success, String uri, RouteRequest request);

    void onCallMethodResult(boolean success, String uri, RouteRequest request);

    void onRouterThrowable(Throwable throwable, String uri, RouteRequest request);
}
