package com.cydetec.sdk.audio_engine;

import com.cydetec.sdk.audio_engine.core.BKEngine;
import com.cydetec.sdk.audio_engine.encoder.IAudioEncoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Records from the microphone through BKEngine into the given encoders.
 */
public class BKRecorder implements IRecorder {
    private final Builder builder;

    private BKRecorder(Builder builder) {
        this.builder = builder;
    }

    @Override
    public boolean start() {
        return BKEngine.getInstance().start(builder.targetFile, builder.encoders, null, null,
                builder.sampleRate, builder.channelConfig, builder.audioFormat, builder.bitrate,
                builder.maxDuration, builder.volumeInterval, builder.callback);
    }

    @Override
    public boolean stop() {
        return BKEngine.getInstance().stop();
    }

    public static final class Builder {
        private int sampleRate = 16000;
        private int audioFormat = 16;
        private int channelConfig = 1;
        private int bitrate = 32000;
        private int maxDuration = 60 * 1000;
        // milliseconds between two onRecording calls
        private int volumeInterval = 100;
        private String targetFile;
        private IRecorderCallback callback;
        private final List<IAudioEncoder> encoders = new ArrayList<>();

        public Builder sampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder audioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
            return this;
        }

        public Builder channelConfig(int channelConfig) {
            this.channelConfig = channelConfig;
            return this;
        }

        public Builder maxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        public Builder targetFile(String targetFile) {
            this.targetFile = targetFile;
            return this;
        }

        public Builder callback(IRecorderCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder addEncoder(IAudioEncoder encoder) {
            if (encoder != null) {
                encoders.add(encoder);
            }
            return this;
        }

        public BKRecorder build() {
            return new BKRecorder(this);
        }
    }
}
