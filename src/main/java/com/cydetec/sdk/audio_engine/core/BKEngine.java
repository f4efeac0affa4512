/*
 * Drives a single recording session. start stores the session settings and opens an AudioProvider
 * over the given AudioSource; the provider's callbacks feed each PCM chunk to a volume meter, an
 * optional resampling preprocesser and every encoder in the list. State moves from UNINITIALIZED
 * or STOPPED to PREPARED on start, to RECORDING when the provider reports onStart, to STOPPING on
 * stop and to STOPPED in onAudioStop. A stop before onStart is parked as STOPWHENPREPARED, carried
 * out when the provider starts, and ends in UNINITIALIZED, as do errors. Elapsed time and loudness
 * reach the IRecorderCallback in fixed slices, and reaching mMaxDuration stops the provider.
 */
package com.cydetec.sdk.audio_engine.core;

import com.cydetec.sdk.audio_engine.IRecorderCallback;
import com.cydetec.sdk.audio_engine.LjAudioLog;
import com.cydetec.sdk.audio_engine.audio.AudioProvider;
import com.cydetec.sdk.audio_engine.audio.AudioSource;
import com.cydetec.sdk.audio_engine.encoder.IAudioEncoder;
import com.cydetec.sdk.audio_engine.preprocesser.IPreprocesser;
import com.cydetec.sdk.audio_engine.util.ArrayUtil;
import com.cydetec.sdk.audio_engine.util.AudioUtil;

import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.List;

public class BKEngine {
    private static final String TAG = "BKEngine";

    /**
     * Session states; state is changed under this object's monitor in start, stop and the provider
     * callbacks.
     */
    public interface State {
        int UNINITIALIZED = -1;
        int PREPARED = 1;
        int RECORDING = 2;
        int PAUSED = 3;
        int STOPPED = 4;
        int STOPPING = 5;
        int STOPWHENPREPARED = 6;
    }

    private AudioProvider mAudioProvider;

    private String targetFilePath;
    int mSampleRate;
    int mChannelConfig;
    int mAudioFormat;
    private int mBitrate;
    private int mMaxDuration;
    private int mVolumeInterval;

    private List<IAudioEncoder> mAudioEncoders;
    private AudioSource mAudioSource;
    private IPreprocesser mPreprocesser;
    int state = State.UNINITIALIZED;

    /**
     * Collects samples across chunks until a full volume slice is available; null when no volume
     * interval is configured.
     */
    private ShortBuffer mVolumBuffer = null;

    private IRecorderCallback recorderCallback;

    /**
     * Holder class: the JVM creates the one instance the first time getInstance reads it.
     */
    private static class Singleton {
        private static BKEngine ourInstance = new BKEngine();
    }

    public static BKEngine getInstance() {
        return Singleton.ourInstance;
    }

    private BKEngine() {
    }

    /**
     * True only in STOPPED or UNINITIALIZED, the same states in which start accepts a new session.
     */
    public boolean idIdleState() {
        return state == State.STOPPED || state == State.UNINITIALIZED;
    }

    public synchronized boolean start(String targetFilePath, List<IAudioEncoder> audioEncoders, IPreprocesser preprocesser,
                                      AudioSource audioSource, int sampleRate, int channelConfig,
                                      int audioFormat, int bitrate, int maxDuration, int volumeInterval, IRecorderCallback recorderCallback) {
        // Any other state, including PREPARED and STOPPING, rejects the call and reports -16056319
        // to the callback passed in.
        if (state == State.STOPPED || state == State.UNINITIALIZED) {
            this.targetFilePath = targetFilePath;
            this.mAudioEncoders = audioEncoders;
            this.mSampleRate = sampleRate;
            this.mChannelConfig = channelConfig;
            this.mAudioFormat = audioFormat;
            this.mBitrate = bitrate;
            this.mMaxDuration = maxDuration;
            this.mVolumeInterval = volumeInterval;
            this.recorderCallback = recorderCallback;
            this.mPreprocesser = preprocesser;
            mAudioSource = audioSource;
            doStart();
            // Set after doStart returns. start holds this monitor, so an onStart callback from
            // another thread cannot check state until PREPARED is in place.
            state = State.PREPARED;
            return true;
        } else {
            if (recorderCallback != null) {
                recorderCallback.onError(-16056319, "has been recording");
            }
            LjAudioLog.e(TAG, "start error. state:" + state);
            return false;
        }
    }

    public synchronized boolean stop() {
        // Stopping before the provider has reported onStart only marks the request; onStart then
        // stops the provider instead of entering RECORDING.
        if (this.mAudioProvider != null && state == State.PREPARED) {
            state = State.STOPWHENPREPARED;
            return true;
        }
        // Every other state, including STOPPING and STOPPED, returns false, so repeated stops are
        // ignored.
        if (this.mAudioProvider != null && state == State.RECORDING) {
            doStop();
            state = State.STOPPING;
            return true;
        }
        return false;
    }

    private boolean doStop() {
        LjAudioLog.i(TAG, "doStop >>stop...");
        if (mAudioProvider != null) {
            mAudioProvider.stop();
        }
        return true;
    }

    private boolean doStart() {
        // Each encoder gets the output path before the provider is created; onCreate follows only
        // in onStart, once the real capture format is known.
        for (IAudioEncoder audioEncoder : mAudioEncoders) {
            audioEncoder.initChain(targetFilePath);
        }
        mAudioProvider = new AudioProvider(mAudioSource, mSampleRate, mChannelConfig, mAudioFormat);
        mAudioProvider.start(new AudioProvider.AudioListener() {
            // Per-session counters live in this anonymous listener, so each doStart begins with
            // mDuration at zero and the max-duration flag cleared.
            int realSampleRate;
            int bytesPerSecond;
            int mVolumeBufferSize;
            double mDuration = 0;
            int mIntervalByteSize = 0;
            boolean mMaxDurationReached = false;

            @Override
            public void onStart(int sampleRate, int channelConfig, int audioFormat, int minBufferSize) {
                synchronized (BKEngine.this) {
                    // A deferred stop is carried out here and the session never enters RECORDING;
                    // the encoders get no onCreate and the callback no onStart.
                    if (state == State.STOPWHENPREPARED) {
                        doStop();
                        return;
                    }
                    state = State.RECORDING;
                }
                realSampleRate = sampleRate;
                // The preprocesser is used only when its rate differs from the captured one, and
                // then encoders and the callback are given its rate: capture at 44100 with a 16000
                // preprocesser reports 16000.
                if (mPreprocesser != null && mPreprocesser.getSampleRate() != sampleRate) {
                    sampleRate = mPreprocesser.getSampleRate();
                    mPreprocesser.onCreate(realSampleRate, audioFormat, channelConfig);
                }

                if (recorderCallback != null) {
                    recorderCallback.onStart(sampleRate, channelConfig, audioFormat);
                }
                for (IAudioEncoder audioEncoder : mAudioEncoders) {
                    audioEncoder.onCreate(sampleRate, audioFormat, channelConfig, mBitrate);
                }
                // Uses the real capture rate, not the preprocesser's; if mapFormat gives 16 for a
                // 16000 Hz mono capture, this is 16000 * 16 / 8 * 1 = 32000.
                bytesPerSecond = realSampleRate * AudioUtil.mapFormat(audioFormat) / 8 * channelConfig;
                mVolumBuffer = null;
                if (mVolumeInterval != -1) {
                    // samplesPerSecond holds bytes per millisecond here. With 32000 bytes/s and a
                    // 100 ms interval, sampleByteSize = 32 * 100 / 2 = 1600 and mIntervalByteSize
                    // = 3200 bytes, that is 1600 16-bit samples per volume slice.
                    int samplesPerSecond = bytesPerSecond / 1000;
                    int sampleByteSize = samplesPerSecond * mVolumeInterval / 2;
                    mIntervalByteSize = sampleByteSize * 2;
                    // The collector covers at least minBufferSize, and allocate doubles that count
                    // in shorts, leaving room for a leftover partial slice plus the next chunk.
                    if (sampleByteSize > minBufferSize) {
                        mVolumeBufferSize = sampleByteSize;
                    } else {
                        mVolumeBufferSize = minBufferSize;
                    }
                    mVolumBuffer = ShortBuffer.allocate(mVolumeBufferSize * 2);
                }
            }

            @Override
            public void onAudioData(byte[] buffer, int size) {
                // Volume is measured on the raw captured bytes before any resampling, so durations
                // follow the capture rate.
                callbackVolume(buffer, size);
                if (mPreprocesser != null && mPreprocesser.getSampleRate() != realSampleRate) {
                    // After resampling, size becomes the full length of the returned array.
                    buffer = mPreprocesser.process(buffer, size);
                    size = buffer.length;
                }
                for (IAudioEncoder audioEncoder : mAudioEncoders) {
                    audioEncoder.encode(buffer, size);
                }
            }

            private void callbackVolume(byte[] buffer, int size) {
                // The chunk is taken as 16-bit samples, and size / 2 of them are used below.
                short[] shortsFrame = ArrayUtil.bytes2shorts(buffer, size);
                if (size > 0) { // 有数据时才计算音量
                    if (mVolumBuffer != null) { // 分割数据
                        int shorts = size / 2;
                        // When the chunk does not fit, capacity is doubled and the filled part
                        // copied over; rewind makes put copy from index 0 up to the old limit,
                        // which equals the capacity after the previous compaction.
                        if (mVolumBuffer.remaining() < shorts) {
                            int filledSize = mVolumBuffer.position(); // 已填数据长度
                            ShortBuffer enlargeBuffer = ShortBuffer.allocate(mVolumBuffer.capacity() * 2);
                            ((Buffer) mVolumBuffer).rewind();
                            enlargeBuffer.put(mVolumBuffer);
                            mVolumBuffer = enlargeBuffer;
                            ((Buffer) mVolumBuffer).position(filledSize);
                        }
                        mVolumBuffer.put(shortsFrame, 0, shorts);
                        // The buffer is flipped by hand: the limit marks the filled end and
                        // position returns to 0 for reading.
                        int limit = mVolumBuffer.position();
                        int remain = mVolumBuffer.position();
                        ((Buffer) mVolumBuffer).position(0);
                        ((Buffer) mVolumBuffer).limit(limit);
                        // Runs once per full slice: with 1600-sample slices and 3500 samples
                        // buffered, two slices are measured and 300 samples remain.
                        while (remain / (mIntervalByteSize / 2) > 0) { // 满足一次分割值
                            short[] sampleValueSlice = new short[mIntervalByteSize / 2];
                            mVolumBuffer.get(sampleValueSlice);
                            remain = limit - mVolumBuffer.position(); // 重新计算剩余长度
                            double db = calVolume(sampleValueSlice, mIntervalByteSize / 2);
                            // Each slice counts as mIntervalByteSize * 1000 / bytesPerSecond ms,
                            // e.g. 3200 * 1000 / 32000 = 100 ms, added to the running total.
                            double duration = (mIntervalByteSize * 1000.0) / bytesPerSecond;
                            mDuration += duration;
                            if (recorderCallback != null) {
                                recorderCallback.onRecording(mDuration, db);
                                // 录音超过最大时长
                                if (mMaxDuration > 0 && mDuration >= mMaxDuration && !mMaxDurationReached) {
                                    mMaxDurationReached = true;
                                    LjAudioLog.i(TAG, "reach max duration >>stop audioProvider...");
                                    mAudioProvider.stop();
                                    recorderCallback.onMaxDurationReached();
                                }
                            } else {
                                LjAudioLog.w(TAG, "mDurationListener in audioRecorder is null!");
                            }
                        }
                        // Leftover samples are moved to the front and the limit reopened to full
                        // capacity, so the next put appends after them.
                        int copyPos = mVolumBuffer.position();
                        short[] alignToBeginArray = new short[mVolumBuffer.limit() - copyPos];
                        mVolumBuffer.get(alignToBeginArray);
                        ((Buffer) mVolumBuffer).position(0);
                        ((Buffer) mVolumBuffer).limit(mVolumBuffer.capacity());
                        mVolumBuffer.put(alignToBeginArray);
                    } else { //不进行分割的情况 使用size去进行一次的音量转化
                        // Without a volume interval, each chunk is one measurement lasting size *
                        // 1000 / bytesPerSecond ms: 2048 bytes at 32000 bytes/s is 64 ms.
                        double duration = (size * 1000.0) / bytesPerSecond;
                        double db = calVolume(shortsFrame, size / 2);
                        mDuration += duration;
                        if (recorderCallback != null) {
                            recorderCallback.onRecording(mDuration, db);
                            // 录音超过最大时长
                            if (mMaxDuration > 0 && mDuration >= mMaxDuration && !mMaxDurationReached) {
                                mMaxDurationReached = true;
                                LjAudioLog.i(TAG, "mVolumBuffer is null, reach max duration 2>>stop audioProvider...");
                                mAudioProvider.stop();
                                recorderCallback.onMaxDurationReached();
                            }
                        } else {
                            LjAudioLog.w(TAG, "mDurationListener in audioRecorder is null!");
                        }
                    }
                }
            }

            @Override
            public void onAudioStop() {
                LjAudioLog.i(TAG, "onAudioStop...");
                synchronized (BKEngine.this) {
                    // Here the encoders are not destroyed, since after a deferred stop they never
                    // got onCreate; only the callback hears of the stop, and the engine returns to
                    // UNINITIALIZED.
                    if (state == State.UNINITIALIZED || state == State.STOPWHENPREPARED) {
                        if (recorderCallback != null) {
                            recorderCallback.onStop();
                        }
                        state = State.UNINITIALIZED;
                        LjAudioLog.i(TAG, "onAudioStop, but state is " + state);
                        return;
                    }
                }

                // On a normal end, encoders are torn down before the callback's onStop. STOPPED is
                // set last, so start keeps rejecting a new session until teardown is done.
                for (IAudioEncoder audioEncoder : mAudioEncoders) {
                    audioEncoder.onDestory();
                }

                if (recorderCallback != null) {
                    recorderCallback.onStop();
                }
                // Destroyed only under the same rate test that created it in onStart.
                if (mPreprocesser != null && mPreprocesser.getSampleRate() != realSampleRate) {
                    mPreprocesser.onDestory();
                }
                synchronized (BKEngine.this) {
                    state = State.STOPPED;
                }
            }

            @Override
            public void onError(int errno, String error) {
                LjAudioLog.e(TAG, "onError: errno = " + errno + ";error = " + error);
                if (mPreprocesser != null && mPreprocesser.getSampleRate() != realSampleRate) {
                    mPreprocesser.onDestory();
                }
                for (IAudioEncoder audioEncoder : mAudioEncoders) {
                    audioEncoder.onDestory();
                }
                if (recorderCallback != null) {
                    recorderCallback.onError(errno, error);
                }
                synchronized (BKEngine.this) {
                    state = State.UNINITIALIZED;
                }
            }
        });
        return true;
    }

    /**
     * 根据当前数据计算音量
     */
    private double calVolume(short[] data, double numValues) {
        // Returns 10 * log10 of the mean square over numValues samples: all samples at 100 give
        // 10000 and 40 dB, while an all-zero slice gives log10(0), which is negative infinity.
        // Each product of two shorts fits in an int, and the sum accumulates in a long.
        double db = 0;

        long sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += data[i] * data[i];
        }
        double val = sum / (numValues);
        db = Math.log10(val) * 10;
        return db;
    }
}
