package com.cydetec.sdk.push.bean;

/**
 * Common head of every push backend response: errno 0 means success, error holds the reason
 * otherwise.
 */
public class BaseResponseInfo {
    public int errno;
    public String error;
}
