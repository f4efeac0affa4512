package com.cydetec.sdk.uc.qrcode;

/**
 * Result of BkLogin.confirmQrCode.
 */
public interface IQrCodeConfirmCallBack {
    void onSuccess(String cityCode);

    void onFailuer(int errorCode, String errorMsg);
}
