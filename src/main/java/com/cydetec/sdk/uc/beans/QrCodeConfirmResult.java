package com.cydetec.sdk.uc.beans;

/**
 * Answer of qrcode/confirm.
 */
public class QrCodeConfirmResult {
    public String cityCode;
}
