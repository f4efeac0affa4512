package com.cydetec.sdk.ljasr.http;

/**
 * A recognised sentence of a stream answer; a later answer with the same sentence_id replaces its text.
 */
public class AsrRespSentence {
    public int sentence_id;
    public String text;
}
