// Stand-in for the sound library com.cydetec.soundlib, which is not in the tree and no registry serves:
// it records the microphone with the platform's MediaRecorder (AAC in an ADTS stream, not MP3) to the
// given file, reports the duration and level every 100 ms, stops by itself at the maximum duration,
// and calls onFlushed once the file is complete.
package com.cydetec.soundlib;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class MP3Recorder {
    private static final int STOP_MAX_DURATION = 1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mRecorder;
    private String mOutputFile;
    private int mMaxDurationSec;
    private Callback mCallback;
    private long mStartTime;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mRecorder == null) {
                return;
            }
            double duration = SystemClock.elapsedRealtime() - mStartTime;
            mCallback.onRecording(duration, mRecorder.getMaxAmplitude() / 32767.0 * 100);
            if (mMaxDurationSec > 0 && duration >= mMaxDurationSec * 1000L) {
                mCallback.onMaxDurationReached();
                stop(STOP_MAX_DURATION);
            } else {
                mHandler.postDelayed(this, 100);
            }
        }
    };

    public MP3Recorder(boolean debug) {
    }

    public void setOutputFile(String path) {
        mOutputFile = path;
    }

    public void setMaxDuration(int seconds) {
        mMaxDurationSec = seconds;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void start() {
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mOutputFile);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            mRecorder.release();
            mRecorder = null;
            mCallback.onNoAudioPermission();
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        mCallback.onStart();
        mHandler.post(mTick);
    }

    public void stop(int reason) {
        if (mRecorder == null) {
            return;
        }
        mHandler.removeCallbacks(mTick);
        try {
            mRecorder.stop();
        } catch (RuntimeException ignored) {
            // stopped before any audio came in: the file stays empty
        }
        mRecorder.release();
        mRecorder = null;
        mCallback.onStop(reason);
        mCallback.onFlushed();
    }

    public interface Callback {
        void onStart();

        void onPause();

        void onResume();

        void onStop(int stopReason);

        void onReset();

        void onRecording(double duration, double volume);

        void onMaxDurationReached();

        void onFlushed();

        void onNoAudioPermission();
    }
}
