package com.cydetec.sdk.ljasr.http;

/**
 * The JSON body of a recognition of an audio file at a URL.
 */
public class AsrUrlBodyBean {
    public String url;
    public int text_process;
    public String application_id;
    public String user_id;
    public String business_id;
    public int sync;
    public AsrPropertyBean property;
    public String domain;
    public String audio_gen;

    public AsrUrlBodyBean(String url, int text_process, String application_id, String user_id, String business_id,
                          int sync, AsrPropertyBean property) {
        this.url = url;
        this.text_process = text_process;
        this.application_id = application_id;
        this.user_id = user_id;
        this.business_id = business_id;
        this.sync = sync;
        this.property = property;
    }
}
