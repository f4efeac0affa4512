package com.cydetec.sdk.uc.qrcode;

/**
 * Result of BkLogin.getQrCodeContent: the content to show as a QR code and the code's id.
 */
public interface IQrCodeInitCallBack {
    void onSuccess(String qrCode, String codeID);

    void onFailuer(int errorCode, String errorMsg);
}
