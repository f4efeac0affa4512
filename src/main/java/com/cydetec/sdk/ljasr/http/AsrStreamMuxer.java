/*
 * Turns a stream of encoded audio frames into numbered upload packets for one recognition session
 * and passes each packet to an IAsrUploader. The expected order is onInit, then addTrack, then
 * processDataNext for each frame, then onDestory. The first two calls set the request id, the
 * counters and the property object that every packet carries. In raw_opus mode each frame is its
 * own packet; otherwise frames are packed into a 2000-byte buffer, and the closing packet carries
 * the negated next sequence number.
 */
package com.cydetec.sdk.ljasr.http;

import android.text.TextUtils;

import com.cydetec.sdk.audio_engine.muxer.IMuxer;
import com.cydetec.sdk.ljasr.LjAsrLog;
import com.cydetec.sdk.ljasr.utils.CommonUtils;

public class AsrStreamMuxer implements IMuxer {
    private static final String TAG = "AsrStreamMuxer";

    //每包上传音频的缓冲长度
    private static final int MAX_AUDIO_LENGTH = 2000;

    private AsrPropertyBean mAsrProperty;
    private int mSeq = 0;
    private byte[] mTotalBuf = new byte[MAX_AUDIO_LENGTH];
    /**
     * Free bytes left in mTotalBuf; the filled length is always MAX_AUDIO_LENGTH minus this value.
     */
    private int mRemainSize = 0;
    private String mSpeechFormat;
    private IAsrUploader mAsrUploader;
    private String requestId;

    /**
     * An empty or null format falls back to opus, which matches the Builder default.
     */
    private AsrStreamMuxer(String format, IAsrUploader uploader) {
        mSpeechFormat = format;
        if (TextUtils.isEmpty(mSpeechFormat)) {
            mSpeechFormat = "opus";
        }
        mAsrUploader = uploader;
    }

    public String getSpeechFormat() {
        return mSpeechFormat;
    }

    public void setSpeechFormat(String mSpeechFormat) {
        this.mSpeechFormat = mSpeechFormat;
    }

    @Override
    public boolean onInit(String s) {
        mSeq = 0;
        requestId = CommonUtils.generateRequestId().toLowerCase();
        mRemainSize = MAX_AUDIO_LENGTH;
        return true;
    }

    @Override
    public boolean addTrack(int sampleRate, int channelCount, int bitDepth) {
        //设置音频参数属性
        mAsrProperty = new AsrPropertyBean(bitDepth, mSpeechFormat, sampleRate);
        return true;
    }

    @Override
    public boolean onDestory() {
        LjAsrLog.i(TAG, "onDestory:" + mSeq + ";mRemainSize = " + mRemainSize);
        //最后一包数据，序列号为负数；
        mSeq++;
        // The closing packet is sent even when it is empty. In the 640-byte case below, one flush
        // has left mSeq at 1, so the 640 leftover bytes go out as sequence -2.
        if (mAsrUploader != null) {
            //最后一包长度0
            if (TextUtils.equals(mSpeechFormat, "raw_opus")) {
                mAsrUploader.uploadAudio(requestId, -1 * mSeq, null, 0, mAsrProperty);
            } else {
                //剩余不到一包
                mAsrUploader.uploadAudio(requestId, -1 * mSeq, mTotalBuf, MAX_AUDIO_LENGTH - mRemainSize, mAsrProperty);
            }
        }
        return true;
    }

    @Override
    public boolean processDataNext(byte[] byteBuf, int size) {
        if (TextUtils.equals(mSpeechFormat, "raw_opus")) {
            int sequenceId = ++mSeq;
            if (mAsrUploader != null) {
                mAsrUploader.uploadAudio(requestId, sequenceId, byteBuf, size, mAsrProperty);
            }
        } else {
            // Worked case with 640-byte frames: three frames fill 1920 bytes and leave 80 free.
            // The fourth frame takes the else branch, which sends the 1920 bytes as the next
            // sequence number and starts the buffer again with that frame, leaving 1360 free.
            if (mRemainSize >= size) {
                System.arraycopy(byteBuf, 0, mTotalBuf, MAX_AUDIO_LENGTH - mRemainSize, size);
                mRemainSize -= size;
                return true;
            } else {
                int sequenceId = ++mSeq;
                if (mAsrUploader != null) {
                    mAsrUploader.uploadAudio(requestId, sequenceId, mTotalBuf, MAX_AUDIO_LENGTH - mRemainSize, mAsrProperty);
                }
                mRemainSize = MAX_AUDIO_LENGTH;
                //复制一帧到数组左侧
                System.arraycopy(byteBuf, 0, mTotalBuf, MAX_AUDIO_LENGTH - mRemainSize, size);
                mRemainSize -= size;
            }
        }
        return true;
    }

    @Override
    public String getTargetFilePath() {
        return null;
    }

    public final static class Builder {
        private String mSpeechFormat = "opus";
        private IAsrUploader mAsrUploader;

        public Builder asrUploader(IAsrUploader uploader) {
            this.mAsrUploader = uploader;
            return this;
        }

        public Builder speechFormat(String speechFormat) {
            this.mSpeechFormat = speechFormat;
            return this;
        }

        public AsrStreamMuxer build() {
            return new AsrStreamMuxer(mSpeechFormat, mAsrUploader);
        }
    }
}
