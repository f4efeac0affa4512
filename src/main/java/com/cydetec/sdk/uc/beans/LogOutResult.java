package com.cydetec.sdk.uc.beans;

/**
 * Answer of authentication/destroy.
 */
public class LogOutResult {
    public boolean destroyed;
}
