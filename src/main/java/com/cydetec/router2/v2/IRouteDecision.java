/*
 * A hook that can accept a route despite a scheme mismatch; the default false keeps the scheme
 * check.
 */
package com.cydetec.router2.v2;

import com.cydetec.router2.util.SimpleUri;

public interface IRouteDecision {

    default <T> boolean processed(String originUri, SimpleUri simpleUri, RNode<T> node) {
        return false;
    }
}
