package com.cydetec.sdk.ljasr.http;

/**
 * The server's answer to a recognition of an audio file at a URL.
 */
public class AsrUrlResponse {
    public int code;
    public String request_id;
    public Data data;

    public static class Data {
        public String session_id;
        public String text;
    }
}
