package com.cydetec.router2.interceptor;

import java.util.Map;

/**
 * Fills a module's route interceptors (name -> class) into the router's interceptor table; found
 * by module name ("&lt;Module&gt;RouteInterceptorTableHelper") or through ServiceLoader.
 */
public interface RouteInterceptorTableHelper {

    void fillMapping(Map<String, Class<? extends IRouteInterceptor>> table);
}
