/*
 * Callback that reports success with an integer action type and a result object.
 */
package com.prirevio.m_servicer.listener;

public interface CommActionListener {
    void onSuc(int actionType, Object object);
}
