package com.cydetec.sdk.im.bean;

/**
 * The server no longer accepts the login (expired token, login elsewhere).
 */
public class LoginInvalidInfo {
    public int code;
    public String msg;

    public LoginInvalidInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
