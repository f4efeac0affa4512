package com.cydetec.sdk.verification;

/**
 * Events of the slider captcha page shown in a VerificationCodeView.
 */
public interface LJVerificationViewCallback {
    void loadStart();

    void webViewLoadProgress(float progress);

    void loadFailed(int error);

    void loadSuccess();

    /** The page passed the check and hands over its token. */
    void verificationCode(String token);

    void userCloseAction();
}
