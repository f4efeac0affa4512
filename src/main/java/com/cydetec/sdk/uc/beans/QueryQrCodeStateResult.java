package com.cydetec.sdk.uc.beans;

/**
 * Answer of qrcode/query: the code's state ("init", "scanned", "confirmed") and, once scanned,
 * who scanned it.
 */
public class QueryQrCodeStateResult {
    public String state;
    public String userInfo;
}
