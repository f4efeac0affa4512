package com.huawei.hms.push;

/**
 * Stand-in for the HMS SDK (not served): a data message, its data as the text it was sent.
 */
public class RemoteMessage {
    private final String mData;

    public RemoteMessage(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
