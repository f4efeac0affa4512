package com.cydetec.sdk.analytics.visualmapping.internal.net.bean;

public class LoginResultBean {
    public String token;
}
