package com.cydetec.sdk.ljasr;

import com.cydetec.sdk.audio_engine.LjAudioLog;
import com.cydetec.sdk.ljasr.http.AsrStreamMuxer;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Buffers audio pushed in by the caller and feeds it, on its own worker thread, into an
 * AsrStreamMuxer. setAsrStreamMuxer must be called before start, or start returns false.
 */
public class IotAudioSource {
    private final static String TAG = "IotAudioSource";
    private final LinkedBlockingQueue<IotData> iotDatas = new LinkedBlockingQueue<>();
    private int sampleRate;
    private int sampleFmt;
    private int audioChannels;
    private volatile boolean isRecording;

    private static class IotData {
        public byte[] data;
        public int length;

        public IotData(byte[] data, int length) {
            this.data = data;
            this.length = length;
        }
    }

    private Object mutex;

    private AsrStreamMuxer asrStreamMuxer;
    private volatile boolean isStoping;
    private boolean isWaitingStop;

    public IotAudioSource(int sampleRate, int sampleFmt, int audioChannels) {
        this.sampleRate = sampleRate;
        this.sampleFmt = sampleFmt;
        this.audioChannels = audioChannels;
        this.mutex = new Object();
    }

    public void setAsrStreamMuxer(AsrStreamMuxer asrStreamMuxer) {
        this.asrStreamMuxer = asrStreamMuxer;
    }

    /**
     * Never blocks: the queue is unbounded. The array is queued by reference, so the caller must
     * not reuse it until the worker has consumed it.
     */
    public void writeData(byte[] data, int length) {
        iotDatas.offer(new IotData(data, length));
    }

    private boolean isStoping() {
        synchronized (mutex) {
            return this.isStoping;
        }
    }


    /**
     * Returns false if a worker is already running or no muxer is set. isRecording is set here
     * before the worker starts, so a second quick call is refused.
     */
    public synchronized boolean start() {
        LjAudioLog.i(TAG, "start...");
        if (isRecording) {
            LjAudioLog.e(TAG, "record is isRecording,don't start again !");
            return false;
        }
        if (asrStreamMuxer == null) {
            return false;
        }
        // A stop() made while no worker ran left the flag set; this worker must not end at once.
        isStoping = false;
        isRecording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                audioRecRun();
            }
        }).start();
        return true;
    }

    private void audioRecRun() {
        // Urgent audio priority keeps the queue drained promptly while other threads compete for
        // the CPU.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        synchronized (this) {
            isRecording = true;
        }

        asrStreamMuxer.onInit(null);

        asrStreamMuxer.addTrack(sampleRate, sampleFmt, audioChannels);

        try {
            // stop is checked both before and after take, so data that arrives after a stop
            // request is discarded rather than processed.
            while (!isStoping()) {
                // Blocks while the queue is empty; stop queues an empty item to wake it.
                IotData iotData = iotDatas.take();
                if (isStoping()) {
                    break;
                }
                if (asrStreamMuxer == null) {
                    break;
                }
                asrStreamMuxer.processDataNext(iotData.data, iotData.length);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        asrStreamMuxer.onDestory();

        // Resets the flags under this object's monitor, so a thread waiting in stop observes them
        // before it is woken.
        synchronized (this) {
            // Leftover items (and a wake-up item stop queued meanwhile) are dropped so the next
            // start does not replay stale audio.
            iotDatas.clear();
            isStoping = false;
            isRecording = false;
            if (isWaitingStop) {
                this.notify();
            }
        }
        LjAudioLog.i(TAG, TAG + " thread stopped");
    }

    public void stop() {
        synchronized (this) {
            LjAudioLog.i(TAG, "stop...");

            synchronized (this) {
                synchronized (mutex) {
                    if (!isRecording) {
                        LjAudioLog.i(TAG, TAG + " thread is not running");
                        return;
                    }
                    isStoping = true;
                    // An empty item wakes the worker if it is blocked on an empty queue.
                    iotDatas.offer(new IotData(null, 0));
                    mutex.notify();
                }
                try {
                    isWaitingStop = true;
                    LjAudioLog.i(TAG, "waiting audio recording thread stop");
                    this.wait();
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
