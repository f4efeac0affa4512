package com.cydetec.router2.table;

/**
 * Maps route uris to their targets.
 */
public interface RouteTable<T> {

    void insert(String uri, T target);

    T search(String uri);
}
