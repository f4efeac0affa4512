package com.prirevio.m_servicer.bean;

/**
 * Answer of the text-to-speech service: the spoken text as Base64 audio (mp3).
 */
public class TtsResultBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String audio;

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }
    }
}
