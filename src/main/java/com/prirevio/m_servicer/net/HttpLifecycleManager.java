/*
 * Collects HttpCall handles as they are issued, so that the owner can cancel every call that is
 * still active in one step when its lifecycle ends.
 */
package com.prirevio.m_servicer.net;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;

import java.util.ArrayList;
import java.util.List;

public class HttpLifecycleManager {

    private List<HttpCall> mHttpCalls;

    public HttpLifecycleManager() {
        mHttpCalls = new ArrayList<HttpCall>();
    }

    public void addHttpCall(HttpCall httpCall) {
        mHttpCalls.add(httpCall);
    }

    /**
     * Calls stay in the list afterwards, and the isCanceled check skips any that are already
     * canceled when release runs again.
     */
    public void release() {
        if (null != mHttpCalls) {
            for (HttpCall httpCall : mHttpCalls) {
                if (null != httpCall && !httpCall.isCanceled()) {
                    httpCall.cancel();
                }
            }
        }
    }

}
