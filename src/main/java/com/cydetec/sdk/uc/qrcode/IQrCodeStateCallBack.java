package com.cydetec.sdk.uc.qrcode;

/**
 * Result of BkLogin.queryQrCodeState: who scanned the code (empty while nobody has).
 */
public interface IQrCodeStateCallBack {
    void onSuccess(String userInfo);

    void onFailuer(int errorCode, String errorMsg);
}
