package com.cydetec.sdk.uc.beans;

/**
 * Answer of qrcode/bind: who scanned the code and the city of the account.
 */
public class QrCodeBindResult {
    public String userInfo;
    public String cityCode;
}
