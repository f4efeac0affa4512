package com.cydetec.common.dig;

/**
 * Outcome of VerifyDataTools.verifyData: code 0 when the data may be posted, 1 with a message
 * naming what is missing.
 */
class VerifyDataResult {
    private int mCode;
    private String mMessage;

    int getCode() {
        return mCode;
    }

    String getMessage() {
        return mMessage;
    }

    void setResult(int code, String message) {
        mCode = code;
        mMessage = message;
    }
}
