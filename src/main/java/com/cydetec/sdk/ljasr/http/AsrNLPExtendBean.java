package com.cydetec.sdk.ljasr.http;

/**
 * The server's "extend" object of a stream answer: a reply to the sentence.
 */
public class AsrNLPExtendBean {
    public String reply;
}
