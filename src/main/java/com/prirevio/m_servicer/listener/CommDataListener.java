/*
 * Typed success callback that receives one result of type T.
 */
package com.prirevio.m_servicer.listener;

public interface CommDataListener<T> {
    void onSuc(T object);
}
