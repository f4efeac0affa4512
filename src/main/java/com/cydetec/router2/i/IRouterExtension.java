package com.cydetec.router2.i;

import com.cydetec.router2.AbsRequestHandle;
import com.cydetec.router2.RouteRequest;

import java.util.Map;

/**
 * Implementations are found through ServiceLoader, and name() is the key that loadByName matches.
 */
public interface IRouterExtension {
    /**
     * @return its unique id
     */
    String name();

    void init();

    /**
     * @param key uri
     * @param bundle extra params
     */
    boolean dispatch(String key, Map<String, Object> bundle);

    /**
     * implementation has the chance to hack the internal implementation of Router
     * @param request info to target
     * @return requesthandle to be invoked
     */
    AbsRequestHandle createRequestHandle(RouteRequest request);

    /**
     * Returns 0 unless an implementation overrides it.
     */
    default int version() {
        return 0;
    }
}
