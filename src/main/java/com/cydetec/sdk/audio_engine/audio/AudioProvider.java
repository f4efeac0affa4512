/*
 * Captures audio on a background thread from one or more AudioSource objects and passes PCM bytes
 * to an AudioListener, averaging the sources when there are several. The constructor installs
 * either the given source or a new PcmRecorder whose error callback reports the error and calls
 * stop(). start() launches a thread that runs threadRun; stop() sets a volatile flag and calls
 * notifyAll on this object's monitor so the loop's short wait ends early. threadRun clears and
 * starts every source, reports the format through onStart, then reads the smallest available
 * amount from each source per cycle until stopped. On every exit path it closes all sources, calls
 * onAudioStop and releases the latch.
 */
package com.cydetec.sdk.audio_engine.audio;

import android.media.AudioFormat;

import com.cydetec.sdk.audio_engine.LjAudioLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 音频采集控制类
 */
public class AudioProvider {
    static final String TAG = "AudioProvider";
    private AudioListener listener;
    private List<AudioSource> audioSources = new ArrayList<>();
    /**
     * Volatile because stop() sets it from other threads, such as the caller or the recorder's
     * error callback, while the capture thread polls it.
     */
    private volatile boolean isStopping;

    /**
     * Requested format; threadRun copies these into locals that sources may override, but
     * audioScale always gets this sampleFmt field.
     */
    int audioChannels;
    int sampleRate;
    int sampleFmt;

    private PcmRecorder.PcmRecordListener mPcmRecordListener;
    /**
     * Passed to each source's avaliableSize call as its wait time.
     */
    private static final long dataWaitMillis = 200L;
    /**
     * New for each start(); counted down once when threadRun finishes.
     */
    private CountDownLatch countDown;

    public AudioProvider(AudioSource audioSource, int sampleRate, int sampleFmt, int audioChannels) {
        this.sampleRate = sampleRate;
        this.sampleFmt = sampleFmt;
        this.audioChannels = audioChannels;
        // Errors from the default recorder go to the listener, then stop() ends the loop so the
        // finally block closes the sources.
        this.mPcmRecordListener = new PcmRecorder.PcmRecordListener() {
            @Override
            public void notifyErr(int errCode, String errMsg) {
                LjAudioLog.i(TAG, "notifyErr>> errno:" + errCode + ";error:" + errMsg);
                if (listener != null) {
                    listener.onError(errCode, errMsg);
                }
                stop();
            }
        };

        // Without a custom source, a PcmRecorder is built with the requested rate, format and
        // channels.
        if (audioSource == null) {
            PcmRecorder pcmRecorder = new PcmRecorder(this.sampleRate, this.sampleFmt, this.audioChannels);
            pcmRecorder.setMRecordAudioListener(this.mPcmRecordListener);
            addAudioSource(pcmRecorder);
        } else {
            addAudioSource(audioSource);
        }

    }

    /**
     * 添加额外的音频源，和麦克风音频数据进行合并
     *
     * @param audioSource
     */
    public void addAudioSource(AudioSource audioSource) {
        // Null is ignored and a source already in the list is not added again, so each source is
        // read once per cycle.
        if (audioSource == null) {
            return;
        }
        if (!audioSources.contains(audioSource)) {
            audioSources.add(audioSource);
        }
    }

    public void removeAudioSource(AudioSource audioSource) {
        if (audioSources.contains(audioSource)) {
            audioSources.remove(audioSource);
        }
    }

    /**
     * Returns at once; onStart, onAudioData, onAudioStop and errors from the loop all arrive on
     * the new thread.
     */
    public void start(AudioListener listener) {
        this.listener = listener;
        isStopping = false;
        countDown = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                threadRun();
            }
        }).start();
    }

    public void stop() {
        // The monitor is needed for notifyAll, which wakes the capture thread from wait(50)
        // instead of letting the timeout run out.
        synchronized (AudioProvider.this) {
            LjAudioLog.i(TAG, "stop...");

            isStopping = true;
            AudioProvider.this.notifyAll();
        }
    }

    private void threadRun() {
        int sampleRate = AudioProvider.this.sampleRate;
        int channelCnt = AudioProvider.this.audioChannels;
        int sampleFmt = AudioProvider.this.sampleFmt;
        try {
            // If stop() came before the thread ran, nothing is started, but finally still closes
            // the sources and calls onAudioStop.
            if (!isStopping) {
                for (int i = 0; i < audioSources.size(); i++) {
                    AudioSource audioSource = audioSources.get(i);
                    if (audioSource != null) {
                        audioSource.clear();
                    }
                }

                // Checked again because stop() may have been called while the sources were being
                // cleared.
                if (isStopping) {
                    LjAudioLog.i(TAG, "threadRun before start audioSources >> has stopping...");
                    return;
                }

                int minBufferSize = 0;
                for (int i = 0; i < audioSources.size(); i++) {
                    AudioSource audioSource = audioSources.get(i);
                    if (audioSource != null) {
                        audioSource.start();
                        // Format and buffer size reported to the listener come from the first
                        // source (the recorder, or a custom source given in its place) and from
                        // any PcmRecorder; other added sources do not change them.
                        if (audioSource instanceof PcmRecorder || i == 0) {
                            minBufferSize = audioSource.getMinBufferSize();
                            sampleRate = audioSource.getSampleRate();
                            // Platform format constants become counts the listener can use:
                            // CHANNEL_IN_MONO gives 1 and any other value 2; ENCODING_PCM_16BIT
                            // gives 16 and any other value 8.
                            channelCnt = audioSource.getAudioChannels() == AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
                            sampleFmt = audioSource.getSampleFmt() == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8;
                        }
                    }
                }
                // When neither a PcmRecorder nor the first source reports a buffer size,
                // minBufferSize stays 0 and the run ends with an error.
                if (minBufferSize <= 0) {
                    LjAudioLog.e(TAG, "threadRun getMinBufferSize error:" + minBufferSize);
                    // Sources were already started, so finally still closes them; the listener
                    // gets onError and then onAudioStop, but never onStart.
                    isStopping = true;
                    if (listener != null) {
                        listener.onError(-16056318,
                                "device not support,get minBufferSize error. minBufferSize:" + minBufferSize);
                    }
                    return;
                }
                // Adds 2048 bytes of headroom, so a reported 3584 becomes 5632; that value goes to
                // onStart and caps each read below.
                minBufferSize = minBufferSize + 2048;
                if (listener != null) {
                    listener.onStart(sampleRate, channelCnt, sampleFmt, minBufferSize);
                }
                byte[] combineData = null;
                byte[] buf = null;
                while (!isStopping) {
                    int availableNum = 0;
                    for (int i = 0; i < audioSources.size(); i++) {
                        AudioSource audioSource = audioSources.get(i);
                        // The loop ends on its own once no source reports itself available.
                        if (audioSource.isAvaliable()) {
                            availableNum++;
                        }
                    }
                    if (availableNum == 0) {
                        LjAudioLog.i(TAG, "no available audio source...");
                        break;
                    }
                    if (isStopping) {
                        LjAudioLog.i(TAG, "has stopping...");
                        break;
                    }
                    int avaliableSize = 0;
                    for (int i = 0; i < audioSources.size(); i++) {
                        if (isStopping) {
                            break;
                        }
                        AudioSource audioSource = audioSources.get(i);
                        if (audioSource != null) {
                            int size = audioSource.avaliableSize(dataWaitMillis);
                            // Keeps the smaller size, but a 0 already stored is always replaced:
                            // sizes 0 then 800 give 800, while 800 then 0 give 0, which leads to
                            // the wait below.
                            if (avaliableSize == 0 || avaliableSize > size) {
                                avaliableSize = size;
                            }
                        }
                    }
                    if (isStopping) {
                        LjAudioLog.i(TAG, "has stopping...");
                        break;
                    } else if (avaliableSize == 0) {
                        // With no data, waits up to 50 ms on the monitor, or less if stop() calls
                        // notifyAll, and then polls again.
                        synchronized (AudioProvider.this) {
                            //可能被其他线程通知唤醒
                            try {
                                wait(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        continue;
                    }
                    if (avaliableSize > minBufferSize) {
                        avaliableSize = minBufferSize;
                    }
                    if (buf == null || buf.length < avaliableSize) {
                        //扩大数组得性能优化
                        buf = new byte[(avaliableSize + 4096) / 4096 * 4096];
                    }

                    if (combineData == null || combineData.length < avaliableSize) {
                        combineData = new byte[(avaliableSize + 4096) / 4096 * 4096];
                    }
                    // Each source gets equal weight, for example 1/3 when there are three sources.
                    float scale = 1 / (float) audioSources.size();
                    // Cleared each cycle because audioScale mixes input into combineData instead
                    // of overwriting it.
                    Arrays.fill(combineData, (byte) 0);
                    if (isStopping) {
                        LjAudioLog.i(TAG, "has stopping...");
                        break;
                    }
                    int obtainSize = 0;
                    for (int i = 0; i < audioSources.size(); i++) {
                        if (isStopping) {
                            break;
                        }
                        AudioSource audioSource = audioSources.get(i);
                        if (audioSource != null) {
                            // All sources read into the same buf, so with several sources each
                            // read is mixed into combineData before the next source overwrites
                            // buf.
                            int size = audioSource.obtainData(buf, avaliableSize);
                            if (size > 0 && audioSources.size() > 1) {
                                audioScale(AudioProvider.this.sampleFmt, combineData, buf, size, scale);
                            }
                            // The largest read decides the length delivered; shorter reads leave
                            // zeros in the rest of combineData.
                            if (obtainSize < size) {
                                obtainSize = size;
                            }
                        }
                    }
                    // With a single source nothing is mixed, and its raw buf is delivered.
                    byte[] writeData = audioSources.size() > 1 ? combineData : buf;
                    if (listener != null && obtainSize > 0) {
                        listener.onAudioData(writeData, obtainSize);
                    }
                }
            } else {
                LjAudioLog.i(TAG, "entry threadRun >> has stopping...");
            }
        } catch (Throwable e) {
            // Any Throwable in capture is sent to onError, then finally runs the usual cleanup.
            LjAudioLog.e(TAG, "threadRun exception:" + e);
            if (listener != null) {
                listener.onError(-16056316,
                        "audioProvider read failure. :" + e.toString());
            }
            e.printStackTrace();
        } finally {
            // Runs on every exit, whether stopped, with no available source, after an error, or
            // after an exception, so onAudioStop is always the last callback from this thread.
            for (int i = 0; i < audioSources.size(); i++) {
                AudioSource audioSource = audioSources.get(i);
                if (audioSource != null) {
                    audioSource.close();
                }
            }
            if (listener != null) {
                listener.onAudioStop();
            }
            if (countDown != null && countDown.getCount() > 0) {
                countDown.countDown();
            }
        }
    }

    /**
     * 将当前的audioSource的数据按照所占大小的比例融合到输出的音频数据中
     *
     * @param audioSampleFormat 音频采样大小格式
     * @param output            输出的音频数据（会将自身的音频数据融入到这中来）
     * @param input             当前需要融入到输出音频data中的音频数据
     * @param length            需要融入的音频音频data的长度
     * @param weight            当前数据在最终音频data中占得权重
     */
    private static native int audioScale(
            int audioSampleFormat,
            byte[] output,
            byte[] input,
            int length,
            float weight);

    /**
     * onStart comes once before any data; onAudioData then repeats with a byte count that may be
     * less than the array length; onError can also come from the default recorder's error
     * callback.
     */
    public interface AudioListener {
        void onStart(int sampleRate, int channelCnt, int audioSampleFormat, int minBufferSize);

        void onAudioData(byte[] data, int byteLength);

        void onError(int errno, String error);

        void onAudioStop();
    }
}
