/*
 * Captures raw PCM from the device microphone with AudioRecord on a background thread. Each chunk
 * goes to an optional AudioRecorderListener and is also stored in a CircleBuffer, which other
 * threads drain through avaliableSize and obtainData. start picks a sample rate, encoding and
 * channel mask that the hardware accepts, starts the AudioRecord and spawns the capture thread
 * running audioRecRun. stop raises isStoping under mutex, and the loop polls that flag around each
 * blocking read; with block true, the caller waits on this object until the thread has released
 * the recorder and calls notify. Failures reach the PcmRecordListener as negative error codes and
 * clear the availability flag.
 */
package com.cydetec.sdk.audio_engine.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import com.cydetec.sdk.audio_engine.LjAudioLog;
import com.cydetec.sdk.audio_engine.constant.Default;
import com.cydetec.sdk.audio_engine.util.CircleBuffer;

public final class PcmRecorder implements AudioSource {

    private static final String TAG = "PcmRecorder";
    /**
     * Set by a blocking stop() so that the capture thread, as it exits, knows a caller is waiting
     * on this object and calls notify().
     */
    private boolean isWaitingStop;
    /**
     * Stop request, written and read under mutex and polled by the capture loop before and after
     * each read; reset to false when the thread exits or when stop finds nothing running.
     */
    private volatile boolean isStoping;
    /**
     * True from a successful start until the capture thread's final synchronized block; start
     * refuses a second start while it is set and recordInstance exists.
     */
    private volatile boolean isRecording;
    /**
     * Cleared on any creation or read failure and when the capture thread exits; set again at the
     * beginning of every start() call.
     */
    private volatile boolean isAvaliable = true;
    private int cacheBufferSize;
    /**
     * Filled by findRightMinBufferSize from AudioRecord.getMinBufferSize for the accepted
     * combination; zero until one is found.
     */
    private int minBufferSize;
    /**
     * The constructor sets these three fields to the requested values, and findRightMinBufferSize
     * overwrites them with the combination actually opened, so after a successful start the
     * getters report the real format.
     */
    private int sampleRate;
    private int audioChannels;
    private int sampleFmt;
    /**
     * Sized for about one second of captured audio; a new one is created each time the capture
     * thread starts.
     */
    private CircleBuffer circleBuffer;
    private AudioRecord recordInstance;
    /**
     * Positions in Default.formats, Default.sampleRates and Default.channels of the last
     * combination findSupportCompose accepted; a later search resumes from there.
     */
    private int rateIndex = 0;
    private int formatIndex = 0;
    private int channelIndex = 0;
    /**
     * Guards isStoping between stop() and the capture thread.
     */
    private Object mutex;
    private AudioRecorderListener listener;
    private PcmRecordListener mPcmRecordListener;

    public interface PcmRecordListener {
        void notifyErr(int errNo, String errMsg);
    }

    public void setMRecordAudioListener(PcmRecordListener recordAudioListener) {
        mPcmRecordListener = recordAudioListener;
    }

    public PcmRecorder(int sampleRate, int format, int channelConfig) {
        this(null, sampleRate, format, channelConfig);
    }

    /**
     * Only channelConfig 2 selects stereo and only format 8 selects 8-bit PCM; any other value
     * falls back to mono and 16-bit.
     */
    public PcmRecorder(AudioRecorderListener listener,int sampleRate, int format, int channelConfig) {
        this.listener = listener;
        this.sampleRate = sampleRate;
        this.audioChannels = AudioFormat.CHANNEL_IN_MONO;
        if (channelConfig == 2) {
            this.audioChannels = AudioFormat.CHANNEL_IN_STEREO;
        }
        this.sampleFmt = AudioFormat.ENCODING_PCM_16BIT;
        if (format == 8) {
            this.sampleFmt = AudioFormat.ENCODING_PCM_8BIT;
        }
        this.mutex = new Object();
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSampleFmt() {
        return sampleFmt;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public int getMinBufferSize() {
        return minBufferSize;
    }

    private boolean isStoping() {
        boolean isStop = false;
        synchronized (this.mutex) {
            isStop = this.isStoping;
        }
        return isStop;
    }

    public boolean start() {
        LjAudioLog.i(TAG, "start...");
        setAvaliable(true);
        // A second start while the capture thread is running is refused without touching the
        // current recorder.
        if (recordInstance != null && isRecording) {
            LjAudioLog.e(TAG, "record is isRecording,don't start again !");
            return false;
        }
        recordInstance = createAndStartRecord();
        if (recordInstance == null) {
            if (mPcmRecordListener != null) {
                mPcmRecordListener.notifyErr(-16056318, "create audiorecord failure");
            }
            setAvaliable(false);
            // No capture thread exists at this point, so close() finds isRecording false, returns
            // from stop at once and only clears any earlier buffer.
            close();
            return false;
        }
        // Set before the thread starts, so a stop() issued right after start() sees a running
        // recorder and waits for it.
        this.isRecording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                audioRecRun();
            }
        }).start();
        return true;
    }


    private void audioRecRun() {
        LjAudioLog.d(TAG, "audioRecRun:" + this.isRecording);
        int audioChunkSize = 2048;
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        boolean bufferCreated = false;
        try {
            // denominator is bytes per sample and audioBufferSize the channel count, so the ring
            // buffer holds one second: 16000 Hz stereo 16-bit gives 16000 * 2 * 2 = 64000 bytes.
            int denominator;
            if (this.sampleFmt == AudioFormat.ENCODING_PCM_16BIT) {
                denominator = 2;
            } else {
                denominator = 1;
            }

            int audioBufferSize;
            if (this.audioChannels == AudioFormat.CHANNEL_IN_STEREO) {
                audioBufferSize = 2;
            } else {
                audioBufferSize = 1;
            }
            // 创建缓冲区
            this.circleBuffer = new CircleBuffer(this.sampleRate * audioBufferSize * denominator);
            // Once the buffer exists, the finally block calls stop() before release(); if the
            // allocation threw, the recorder is only released.
            bufferCreated = true;
            this.isRecording = true;
            if (listener != null) {
                listener.onAudioRecordStart(sampleRate, sampleFmt, audioChannels);
            }
            byte[] buffer = new byte[audioChunkSize];
            // read blocks until data arrives, so the stop flag is checked again after it returns,
            // and a chunk read during a stop is dropped.
            while (!isStoping()) {
                int audioBufferDataSize = recordInstance.read(buffer, 0, audioChunkSize);
                if (isStoping()) {
                    break;
                }
                // -3 and -2 are AudioRecord.ERROR_INVALID_OPERATION and ERROR_BAD_VALUE; these and
                // any other negative count leave the loop through the catch block.
                if (audioBufferDataSize == -3) {
                    throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
                }
                if (audioBufferDataSize == -2) {
                    throw new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
                }
                // A zero-length read is only logged; the loop goes on and still hands a size of 0
                // to the listener and the ring buffer.
                if (audioBufferDataSize == 0) {
                    LjAudioLog.e(TAG, "read buffer size is : " + audioBufferDataSize);
                } else if (audioBufferDataSize < 0) {
                    LjAudioLog.e(TAG, "read buffer size is : " + audioBufferDataSize);
                    throw new IllegalStateException("read() returned :" + audioBufferDataSize);
                }
                // The listener sees each chunk on this capture thread, before the chunk is written
                // to the ring buffer.
                if (listener != null) {
                    listener.onAudioData(buffer, audioBufferDataSize);
                }
                this.circleBuffer.write(buffer, audioBufferDataSize);
            }
        } catch (Exception e) {
            // Any exception, including the IllegalStateExceptions above, marks the source
            // unavailable and reports -16056317 with the exception text.
            setAvaliable(false);
            if (mPcmRecordListener != null) {
                mPcmRecordListener.notifyErr(-16056317, "pcmRecorder read failure. e:" + e.toString());
            }
            LjAudioLog.e(TAG, "audio read error:" + e.getMessage());
        } finally {
            if (recordInstance != null) {
                LjAudioLog.d(TAG, "stop and release recordeInstance");
                // 缓冲区创建失败时只释放，不停止
                if (bufferCreated) {
                    recordInstance.stop();
                }
                recordInstance.release();
            }
        }
        // Reached on both normal and failed exits, after the recorder has been released.
        if (listener != null) {
            listener.onAudioRecordStop();
        }
        // 等待其它线程stop()或者close()，否则通知其它线程
        synchronized (this) {
            setAvaliable(false);
            // 防止是异常退出的，提前退出的情况
            this.isStoping = false;
            this.isRecording = false;
            if (this.isWaitingStop) {
                notify();
            }
        }
        LjAudioLog.i(TAG, "PcmRecorder thread stopped");
    }

    /**
     * With block false the call only raises the flag and returns; with block true it returns once
     * the capture thread has run its final synchronized block.
     */
    public void stop(boolean block) {
        LjAudioLog.i(TAG, "stop...");
        // 等待使用录音缓冲的线程stop()或者close(), 否则提前退出
        synchronized (this) {
            synchronized (this.mutex) {
                // 等待结束, 使用事件或者变量控制
                this.isStoping = true;
                // If no capture thread is running, the flag is cleared again so that the loop of a
                // later start() does not end at once.
                if (!this.isRecording) {
                    LjAudioLog.i(TAG, "PcmRecorder thread is not running");
                    this.isStoping = false;
                    return;
                }
                this.mutex.notify();
            }
            if (block) {
                try {
                    this.isWaitingStop = true;
                    LjAudioLog.i(TAG, "waiting audio recording thread stop");
                    // wait() releases this monitor so the capture thread can enter its final block
                    // and call notify(); an interrupt ends the wait early and is only printed.
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void clear() {
        if (this.circleBuffer != null) {
            LjAudioLog.i(TAG, "clear circleBuffer.");
            this.circleBuffer.clear();
        }
    }

    /**
     * Blocks until capture has stopped and then empties the ring buffer, so data not yet taken by
     * obtainData is discarded.
     */
    public void close() {
        stop(true);
        clear();
    }

    /**
     * Delegates to the ring buffer and returns 0 before the first capture thread has created it.
     */
    public int avaliableSize(long micSeconds) {
        if (this.circleBuffer != null) {
            return this.circleBuffer.avaliableSize(micSeconds);
        }
        return 0;
    }

    /**
     * Returns CircleBuffer's read count for up to length bytes copied into buffer, or 0 when no
     * ring buffer exists yet.
     */
    public int obtainData(byte[] buffer, int length) {
        if (this.circleBuffer != null) {
            return this.circleBuffer.read(buffer, length);
        }

        return 0;
    }

    public void signalAll() {
        if (this.circleBuffer != null)
            this.circleBuffer.signalAll();
    }

    public synchronized boolean isAvaliable() {
        return isAvaliable;
    }

    private synchronized void setAvaliable(boolean avaliable) {
        isAvaliable = avaliable;
    }

    /**
     * 从配置列表寻找一个支持的采样率/格式/声道组合
     */
    private boolean findSupportCompose() {
        // 尚未记录过索引时，先尝试当前配置
        if (rateIndex == 0 && formatIndex == 0
                && channelIndex == 0) {
            // While all three indices are still zero, the caller's own rate, channel mask and
            // encoding are tried before any table entry.
            if (findRightMinBufferSize(sampleRate, audioChannels, sampleFmt)) {
                return true;
            }
        }

        // The scan goes format, then rate, then channel. It starts from the saved indices only
        // inside the saved format and rate, so a later call begins at the combination that last
        // worked. For example, saved (format 1, rate 2, channel 1) resumes at channel 1 for rate 2
        // and at channel 0 for rates 3 onward; earlier formats are not revisited.
        for (int i = formatIndex; i < Default.formats.length; i++) {
            int format = Default.formats[i];
            for (int j = (i == formatIndex ? rateIndex : 0); j < Default.sampleRates.length; j++) {
                int rate = Default.sampleRates[j];
                for (int k = (i == formatIndex && j == rateIndex ? channelIndex : 0); k < Default.channels.length; k++) {
                    int channels = Default.channels[k];
                    if (findRightMinBufferSize(rate, channels, format)) {
                        // A match at (0,0,0) leaves all indices at zero, so the next call again
                        // tries the current fields first, which by then equal that entry.
                        formatIndex = i;
                        rateIndex = j;
                        channelIndex = k;
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Probes one combination with AudioRecord.getMinBufferSize. On success it also makes that
     * combination the recorder's current configuration; ERROR_BAD_VALUE or ERROR returns false and
     * changes nothing.
     */
    public boolean findRightMinBufferSize(int sampleRate, int channalConfig, int encodingBitrate) {
        LjAudioLog.i(TAG, "Trying to getMinBufferSize use: " + encodingBitrate + "/" + channalConfig + "/" + sampleRate);
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channalConfig, encodingBitrate);
        LjAudioLog.i(TAG, "Bufsize: " + bufferSize);
        if (AudioRecord.ERROR_BAD_VALUE == bufferSize) {
            LjAudioLog.i(TAG, "getMinBufferSize>> invaild params!");
            return false;
        }
        if (AudioRecord.ERROR == bufferSize) {
            LjAudioLog.i(TAG, "getMinBufferSize>> Unable to query hardware!");
            return false;
        }

        this.sampleRate = sampleRate;
        this.audioChannels = channalConfig;
        this.sampleFmt = encodingBitrate;
        this.minBufferSize = bufferSize;
        LjAudioLog.i(TAG, "getMinBufferSize>> find! " + encodingBitrate + "/" +
                channalConfig + "/" + sampleRate + ";bufsize:" + bufferSize);
        return true;
    }

    private AudioRecord createAndStartRecord() {
        if (findSupportCompose()) {
            if (minBufferSize <= 0) {
                LjAudioLog.i(TAG, "createAndStartRecord >> minBufferSize is " + minBufferSize);
                return null;
            }
            // Rounds up to whole minimum buffers, three more than fit in one 2048-byte read:
            // minBufferSize 1280 gives 1280 * (1 + 3) = 5120 bytes, and 3840 gives 3840 * (0 + 3)
            // = 11520.
            cacheBufferSize = minBufferSize * (2048 / minBufferSize + 3);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, audioChannels, sampleFmt, cacheBufferSize);
            int state = record.getState();
            // A recorder that did not reach STATE_INITIALIZED is released here, and start then
            // reports -16056318.
            if (state != AudioRecord.STATE_INITIALIZED) {
                LjAudioLog.i(TAG, "createAndStartRecord >> AudioRecord state = " + state + ", is not initialized(" + AudioRecord.STATE_INITIALIZED + ")");
                record.release();
                return null;
            }

            record.startRecording();
            int recordingState = record.getRecordingState();
            LjAudioLog.i(TAG, "createAndStartRecord >>  recordingState = " + recordingState);
            // startRecording can return without an exception yet leave the recorder stopped, so
            // the state is read back and a non-recording instance is released.
            if (recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                LjAudioLog.e(TAG, "createAndStartRecord >>  recordingState != RECORDING(" + AudioRecord.RECORDSTATE_RECORDING + ")");
                try {
                    record.release();
                } catch (Throwable e) {
                    LjAudioLog.e(TAG, "createAndStartRecord >> release recoder" + " e:" + e);
                }
                return null;
            }
            return record;
        }
        return null;
    }
}
