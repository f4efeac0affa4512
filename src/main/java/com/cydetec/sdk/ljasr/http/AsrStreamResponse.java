package com.cydetec.sdk.ljasr.http;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * The server's answer to a streamed packet.
 */
public class AsrStreamResponse {
    public Session session;

    public static class Session {
        public int error_code;
        public String session_id;
        /** the packet answered; negative for the last one */
        public int sequence_id;
        /** the next packet the server wants; negative when it wants no more */
        public int wanted_sequence_id;
        public boolean is_silence;
        public List<AsrRespSentence> sentence;
        public JsonObject extend;
        public String audio_source;
        public String audio_key;
        /** milliseconds of audio processed */
        public long processed_duration;
    }
}
