package com.hihonor.push.sdk;

/**
 * Stand-in for the Honor push SDK (not served): a data message, its data as the text it was sent.
 */
public class HonorPushDataMsg {
    private final String mData;

    public HonorPushDataMsg(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
