/*
 * Callback with separate success and error paths, each carrying an untyped object.
 */
package com.prirevio.m_servicer.listener;

public interface CommListener {
    void onSuc(Object object);

    void onError(Object object);
}
