/*
 * The V2 table contract. The two-argument insert defaults to scheme-checked insertion, with the
 * target type taken from StaticHelper.getTargetType. search returns the found node's target, or
 * null.
 */
package com.cydetec.router2.v2;

import com.cydetec.router2.util.StaticHelper;

public interface RouteTable<T> extends com.cydetec.router2.table.RouteTable<T> {

    void insert(String uri, T target, boolean ignoreScheme, int targetType);

    RNode<T> findRNode(String uri);

    @Override
    default void insert(String uri, T target) {
        insert(uri, target, false, StaticHelper.getTargetType(target));
    }

    @Override
    default T search(String uri) {
        RNode<T> rNode = findRNode(uri);
        return rNode != null ? rNode.target: null;
    }
}
