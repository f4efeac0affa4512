package com.cydetec.sdk.uc.beans;

/**
 * Weibo's users/show answer; idstr is the user's id.
 */
public class WebInfoResult {
    public String idstr;
}
