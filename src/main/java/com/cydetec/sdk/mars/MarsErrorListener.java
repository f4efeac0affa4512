package com.cydetec.sdk.mars;

public interface MarsErrorListener {

    void onMarsError(int errorCode, String report);
}
