package com.cydetec.sdk.ljasr.http;

import java.util.Map;

/**
 * The JSON body of one streamed packet; speech is the packet's audio in Base64 (null for an empty last
 * packet).
 */
public class AsrStreamBodyBean {
    public String speech;
    public String domain;
    public int sequence_id;
    public int store_audio_mode;
    public AsrPropertyBean property;
    public String reference;
    public String user_id;
    public String city_code;
    public int net_state;
    public int applicator;
    public int text_process = 1;
    public Map<String, String> extend;
    public long timestamp;

    public AsrStreamBodyBean(String speech, String domain, int sequence_id, int store_audio_mode,
                             AsrPropertyBean property) {
        this.speech = speech;
        this.domain = domain;
        this.sequence_id = sequence_id;
        this.store_audio_mode = store_audio_mode;
        this.property = property;
    }
}
