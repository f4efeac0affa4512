/*
 * Result callbacks; ScenceManager calls one of them per notification, then drops the listener.
 */
package com.prirevio.m_servicer.restoreScene;

public interface ScenceListener<T> {
    void onSuc(T t);

    void onError(T t);
}
