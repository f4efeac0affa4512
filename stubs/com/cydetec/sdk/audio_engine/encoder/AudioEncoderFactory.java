// Stand-in for the audio engine's encoder factory, whose Opus (Ogg) and LAME (MP3) encoders are native
// libraries that are not in the tree and that no registry serves. createLameEncoder gives an encoder
// that writes the PCM as AAC (ADTS frames) with the platform's MediaCodec to <target>.mp3, the name
// the chat's voice message expects (as the stand-in com.cydetec.soundlib.MP3Recorder does);
// createOpusOggEncoder gives none (null), which BKRecorder.Builder.addEncoder skips.
package com.cydetec.sdk.audio_engine.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioEncoderFactory {

    public static IAudioEncoder createOpusOggEncoder() {
        return null;
    }

    public static IAudioEncoder createLameEncoder() {
        return new AacEncoder(".mp3");
    }

    private static class AacEncoder implements IAudioEncoder {
        private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
                12000, 11025, 8000};
        private final String mSuffix;
        private String mPath;
        private FileOutputStream mOut;
        private MediaCodec mCodec;
        private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
        private int mRateIndex;
        private int mChannels;
        private long mSamples;
        private int mSampleRate;

        AacEncoder(String suffix) {
            mSuffix = suffix;
        }

        @Override
        public boolean initChain(String targetFilePath) {
            mPath = targetFilePath + mSuffix;
            return true;
        }

        @Override
        public boolean onCreate(int sampleRate, int sampleFormat, int channelCount, int bitrate) {
            try {
                mSampleRate = sampleRate;
                mChannels = channelCount;
                mRateIndex = 8;
                for (int i = 0; i < SAMPLE_RATES.length; i++) {
                    if (SAMPLE_RATES[i] == sampleRate) {
                        mRateIndex = i;
                    }
                }
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
                mCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mCodec.start();
                mOut = new FileOutputStream(mPath);
                return true;
            } catch (IOException | RuntimeException e) {
                onDestory();
                return false;
            }
        }

        @Override
        public boolean encode(byte[] data, int size) {
            if (mCodec == null) {
                return false;
            }
            return queue(data, size, 0);
        }

        @Override
        public boolean onDestory() {
            if (mCodec != null) {
                queue(new byte[0], 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                mCodec.release();
                mCodec = null;
            }
            if (mOut != null) {
                try {
                    mOut.close();
                } catch (IOException ignored) {
                }
                mOut = null;
            }
            return true;
        }

        /** 16-bit PCM in, ADTS frames out as the codec gives them. */
        private boolean queue(byte[] data, int size, int flags) {
            try {
                int offset = 0;
                do {
                    int in = mCodec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buffer = mCodec.getInputBuffer(in);
                        int count = Math.min(buffer.remaining(), size - offset);
                        buffer.put(data, offset, count);
                        offset += count;
                        long timeUs = mSamples * 1000000L / mSampleRate;
                        mSamples += count / 2 / mChannels;
                        mCodec.queueInputBuffer(in, 0, count, timeUs, offset == size ? flags : 0);
                    }
                    drain(flags != 0 && offset == size);
                } while (offset < size);
                return true;
            } catch (IOException | RuntimeException e) {
                return false;
            }
        }

        private void drain(boolean untilEnd) throws IOException {
            while (true) {
                int out = mCodec.dequeueOutputBuffer(mInfo, untilEnd ? 10000 : 0);
                if (out == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    return;
                }
                if (out < 0) {
                    continue;
                }
                if ((mInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && mInfo.size > 0) {
                    ByteBuffer buffer = mCodec.getOutputBuffer(out);
                    byte[] frame = new byte[mInfo.size + 7];
                    writeAdtsHeader(frame);
                    buffer.position(mInfo.offset);
                    buffer.get(frame, 7, mInfo.size);
                    mOut.write(frame);
                }
                boolean end = (mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                mCodec.releaseOutputBuffer(out, false);
                if (end) {
                    return;
                }
            }
        }

        private void writeAdtsHeader(byte[] frame) {
            int length = frame.length;
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xF1;
            frame[2] = (byte) (((2 - 1) << 6) + (mRateIndex << 2) + (mChannels >> 2));
            frame[3] = (byte) (((mChannels & 3) << 6) + (length >> 11));
            frame[4] = (byte) ((length & 0x7FF) >> 3);
            frame[5] = (byte) (((length & 7) << 5) + 0x1F);
            frame[6] = (byte) 0xFC;
        }
    }
}
