package com.cydetec.sdk.ljasr;

/**
 * A recognition answer. error is "0" for a result, else the server's error code.
 */
public class AsrResult {
    public String error = "0";
    public String sessionId;
    public int sequenceId;
    /** the session's sentences so far, joined by "," */
    public String sessionText;
    public String audioSource;
    public String audioKey;
    public int sentenceId;
    public String sentenceText;
    public String reply;
    /** the server wants no more packets of this session */
    public boolean isServerEnd;
    /** the answer to the session's last packet */
    public boolean isLastResult;
    public long processedDuration;

    public AsrResult(String error) {
        this.error = error;
    }

    public AsrResult(int code, String sessionId, String text) {
        this.error = String.valueOf(code);
        this.sessionId = sessionId;
        this.sessionText = text;
        this.sentenceText = text;
        this.isLastResult = true;
    }

    public AsrResult(String sessionId, String sessionText, String audioSource, String audioKey, int sentenceId,
                     String sentenceText, String reply, boolean isServerEnd, boolean isLastResult,
                     long processedDuration) {
        this.sessionId = sessionId;
        this.sessionText = sessionText;
        this.audioSource = audioSource;
        this.audioKey = audioKey;
        this.sentenceId = sentenceId;
        this.sentenceText = sentenceText;
        this.reply = reply;
        this.isServerEnd = isServerEnd;
        this.isLastResult = isLastResult;
        this.processedDuration = processedDuration;
    }
}
