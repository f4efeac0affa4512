package com.cydetec.lib.network.model;

/**
 * The backend's answer: errno 0 means success, otherwise error holds the message to show.
 */
public class Result<T> {

    public int errno;
    public String error;
    public T data;
}
