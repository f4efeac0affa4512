package com.cydetec.sdk.chatui.conv.chat.speechinput;

public interface SpeechInputEditInteractions {
    void onClose(String content, StringBuffer lastContentIntegritySb, String businessId, String sessionId, String lastAudioName);

    void send(String contentText);
}
