package com.cydetec.sdk.uc.beans;

/**
 * Answer of authentication/mfa/sms. securityCode is filled only where the server shows the code
 * (test environments); the pages then put it into the code field.
 */
public class SmsResult {
    public String securityCode;
}
