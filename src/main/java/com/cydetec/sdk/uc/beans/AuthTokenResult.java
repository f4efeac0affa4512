package com.cydetec.sdk.uc.beans;

/**
 * Answer of third-party/token: the WeChat code exchanged for the user's openId and access token.
 */
public class AuthTokenResult {
    public String openId;
    public String accessToken;
}
