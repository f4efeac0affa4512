package com.cydetec.sdk.chatui.conv.chat.speechinput;

public interface SpeechInputInteractions {
    void onClose();

    void send(String content);

    void showSpeechInputEditView(String speechContent, StringBuffer lastContentIntegritySb, String businessId, String sessionId, String lastAudioName);
}
