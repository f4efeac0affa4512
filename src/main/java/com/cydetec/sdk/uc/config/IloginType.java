package com.cydetec.sdk.uc.config;

/**
 * Desc : Login types of the independent account system
 */
public interface IloginType {
    /**
     * Phone number + verification code login key
     */
    String PHONE_CODE = "phone-code";
    /**
     * One-click login key
     */
    String ONE_LOGIN = "one-login";
    /**
     * The third party login key
     */
    String THIRD_PARTY = "third-party";
    /**
     * Account Password Login Key
     */
    String USERNAME_PASSWORD = "username-password";
}
