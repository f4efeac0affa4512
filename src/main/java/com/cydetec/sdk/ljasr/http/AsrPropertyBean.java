package com.cydetec.sdk.ljasr.http;

/**
 * The audio and recognition options sent with each request (JSON "property").
 */
public class AsrPropertyBean {
    public int channel;
    public String format;
    public int sample_rate;
    public boolean enable_partial_result;
    public boolean enable_punctuation_prediction;
    public boolean enable_c2d;
    public int max_sentence_silence;
    public int max_end_silence;
    public boolean enable_auto_end;
    public boolean enable_words;
    public boolean enable_volume;
    public boolean enable_speech_speed;
    public boolean enable_noise;
    public boolean enable_emotion;
    public boolean enable_voice_print;
    public boolean enable_sensitive_words;

    public AsrPropertyBean(int channel, String format, int sample_rate) {
        this.channel = channel;
        this.format = format;
        this.sample_rate = sample_rate;
    }
}
