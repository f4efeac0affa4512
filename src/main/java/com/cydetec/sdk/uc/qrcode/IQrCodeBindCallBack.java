package com.cydetec.sdk.uc.qrcode;

/**
 * Result of BkLogin.bindQrCode.
 */
public interface IQrCodeBindCallBack {
    void onSuccess(String userInfo, String cityCode);

    void onFailuer(int errorCode, String errorMsg);
}
