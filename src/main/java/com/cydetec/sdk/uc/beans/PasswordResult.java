package com.cydetec.sdk.uc.beans;

/**
 * Answer of authentication/reset-password.
 */
public class PasswordResult {
    public String username;
}
