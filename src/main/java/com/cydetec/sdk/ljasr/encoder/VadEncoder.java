package com.cydetec.sdk.ljasr.encoder;

import com.cydetec.sdk.audio_engine.LjAudioLog;
import com.cydetec.sdk.audio_engine.core.BKEngine;
import com.cydetec.sdk.audio_engine.encoder.IAudioEncoder;
import com.cydetec.sdk.audio_engine.muxer.IMuxer;
import com.cydetec.sdk.vad.LjVadUtil;

/**
 * Cuts the recorded 16-bit PCM into 20 ms frames and hands them to the muxer uncompressed (there is no
 * Opus encoder on this host). With the voice activity detection open (LjVadUtil.vadOpen), frames before
 * the speech are not sent, and the silence after it stops the recording, which ends the stream.
 */
public class VadEncoder implements IAudioEncoder {
    private static final String TAG = "VadEncoder";
    private final int vadMode;
    private final IMuxer muxer;
    private LjVadUtil vad;
    private byte[] frame;
    private int frameFill;
    private boolean ended;

    /**
     * @param vadMode how loud speech must be, see LjVadUtil
     */
    public VadEncoder(int vadMode, IMuxer muxer) {
        this.vadMode = vadMode;
        this.muxer = muxer;
    }

    @Override
    public boolean initChain(String targetFilePath) {
        return muxer.onInit(targetFilePath);
    }

    @Override
    public boolean onCreate(int sampleRate, int sampleFormat, int channelCount, int bitrate) {
        vad = LjVadUtil.isVadOpen() ? new LjVadUtil(vadMode, sampleRate, channelCount) : null;
        frame = new byte[sampleRate / 50 * channelCount * 2];
        frameFill = 0;
        ended = false;
        return muxer.addTrack(sampleRate, sampleFormat, channelCount);
    }

    @Override
    public boolean encode(byte[] data, int size) {
        int offset = 0;
        while (offset < size && !ended) {
            int n = Math.min(size - offset, frame.length - frameFill);
            System.arraycopy(data, offset, frame, frameFill, n);
            frameFill += n;
            offset += n;
            if (frameFill == frame.length) {
                sendFrame(frameFill);
            }
        }
        return true;
    }

    private void sendFrame(int size) {
        frameFill = 0;
        if (vad != null) {
            int state = vad.process(frame, size);
            if (state == LjVadUtil.VAD_SILENCE) {
                return;
            }
            if (state == LjVadUtil.VAD_END) {
                LjAudioLog.i(TAG, "end of speech, stop recording");
                ended = true;
                BKEngine.getInstance().stop();
                return;
            }
        }
        muxer.processDataNext(frame, size);
    }

    @Override
    public boolean onDestory() {
        if (frameFill > 0 && !ended) {
            sendFrame(frameFill);
        }
        return muxer.onDestory();
    }
}
