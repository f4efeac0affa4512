package com.cydetec.router2;

/**
 * Answer of a method route: passed in with with("callBack", ...) or bound to an @Param, and called
 * by the routed method with its result as text.
 */
public interface IRouterCallback {

    void callback(String result);
}
