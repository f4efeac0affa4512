package com.prirevio.m_servicer.bean;

/**
 * Body of the text-to-speech request: the text to speak.
 */
public class SpeechParams {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
