package com.cydetec.sdk.uc.beans;

/**
 * Answer of authentication/password/initialize: the ticket of a password change and the key that
 * encrypts the passwords sent with it.
 */
public class PasswordInitResult {
    public String passwordTicketId;
    public LoginCfgInfo.PublicKey publicKey;
}
