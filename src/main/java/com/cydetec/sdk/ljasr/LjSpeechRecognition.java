/*
 * Runs speech recognition in two modes: recognizing an audio file by URL through
 * AsrUrlUploadManager, and live recognition where a recorder feeds AsrStreamMuxer, which passes
 * audio to the streaming AsrStreamUploadManager. The Builder collects the settings. The
 * constructor copies them, then initData creates the result callback, the stream upload manager,
 * the single muxer and the URL manager. A live session runs startRecorder, then
 * prepareNewRecognition, then newBKRecorder, then start on the new recorder. Any server error or
 * send failure calls stopRecognition, which stops the recorder and cancels pending requests.
 * Recorder events go to asrRecoderListener through mRecorderCallback.
 */
package com.cydetec.sdk.ljasr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cydetec.sdk.analytics.internal.storage.AnalyticsStorageManager;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.util.StorageUtils;
import com.cydetec.sdk.audio_engine.BKRecorder;
import com.cydetec.sdk.audio_engine.IRecorder;
import com.cydetec.sdk.audio_engine.IRecorderCallback;
import com.cydetec.sdk.audio_engine.core.BKEngine;
import com.cydetec.sdk.audio_engine.encoder.IAudioEncoder;
import com.cydetec.sdk.ljasr.encoder.VadEncoder;
import com.cydetec.sdk.ljasr.http.AsrRespError;
import com.cydetec.sdk.ljasr.http.AsrResultCallback;
import com.cydetec.sdk.ljasr.http.AsrStreamMuxer;
import com.cydetec.sdk.ljasr.http.AsrStreamUploadManager;
import com.cydetec.sdk.ljasr.http.AsrUrlUploadManager;
import com.cydetec.sdk.ljasr.utils.FileCacheUtils;
import com.cydetec.sdk.vad.LjVadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;

/**
 * 1. ASR句子识别
 * 2. ASR录音
 *
 */
public class LjSpeechRecognition {

    public static final String TAG = "LjSpeechRecognition";
    public Context mContext;
    public LjAsrConfig asrConfig;
    public LjAsrRecoderListener asrRecoderListener;
    public LjAsrRecognitionListener asrRecognitionListener;

    private AsrUrlUploadManager mAsrUrlUploadManager;
    private AsrStreamUploadManager mAsrRTUploadManager;
    private String userId;
    private String cityCode;
    // 大配置项  Application-Id
    private String applicationId;
    /**
     * Built once in initData and shared by every streaming session; its handlers are how upload
     * problems end a recording.
     */
    private AsrResultCallback mAsrResultCallback;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Acts as a once-per-session latch: 0 while a session runs, 1 after the first send failure has
     * been reported.
     */
    private AtomicInteger mAutoStoped = new AtomicInteger();
    private boolean isEnablePartialResult;
    private int mMaxDuration;
    private int mStoreAudioMode;
    private int mEnv = 0;
    private String mSpeechFormat;
    private String targetFilePath;

    private List<Interceptor> interceptors;
    private IotAudioSource mAudioSource;

    /**
     * Every field must be set before initData runs, because the upload managers receive
     * applicationId, cityCode, userId and the other values at construction. A value changed later
     * would not reach them.
     */
    LjSpeechRecognition(Builder builder) {
        if (builder.mContext != null) {
            this.mContext = builder.mContext.getApplicationContext();
        }
        this.asrConfig = builder.asrConfig;

        this.asrRecoderListener = builder.asrRecoderListener;

        this.asrRecognitionListener = builder.asrRecognitionListener;

        this.audioEncoders = builder.audioEncoders;

        this.interceptors = builder.interceptors;

        this.applicationId = builder.applicationId;
        // An empty application id falls back to the "Application-Id" entry in the config's API
        // headers. If that is also absent, the id stays null.
        if (TextUtils.isEmpty(applicationId)) {
            if (asrConfig != null && asrConfig.apiHeaders() != null) {
                applicationId = asrConfig.apiHeaders().get("Application-Id");
            }
        }

        this.userId = builder.userId;

        this.cityCode = builder.cityCode;

        this.isEnablePartialResult = builder.isEnablePartialResult;

        this.mMaxDuration = builder.mMaxDuration;

        this.mStoreAudioMode = builder.mStoreAudioMode;

        this.mEnv = builder.mEnv;

        this.mSpeechFormat = builder.mSpeechFormat;

        this.mAudioSource = builder.mAudioSource;

        LjAsrLog.printEnable(builder.isPrintLog);

        // A false setting never calls vadOpen, so whatever VAD state is already set stays as it
        // is.
        if (builder.isVadOpen) {
            LjVadUtil.vadOpen(builder.isVadOpen);
        }

        initData();
    }

    public LjSpeechRecognition() {
        this(new Builder());
    }

    private void initData() {
        mAutoStoped.set(0);
        // 保证实时语音上传的回调可以处理错误
        mAsrResultCallback = new AsrResultCallback() {
            @Override
            public void onResponse(AsrResult asrResult) {
                if (asrRecognitionListener != null) {
                    asrRecognitionListener.onAsrRecognitionResponse(asrResult);
                }
                // Any error code other than "0" ends the session, including a null code, since
                // TextUtils.equals(null, "0") is false. The listener still receives the result
                // before the stop.
                if (!TextUtils.equals(asrResult.error, "0")) {
                    LjAsrLog.d(TAG, "onError stopRecognition by session_id:" + asrResult.sessionId + ";sequence_id:" + asrResult.sequenceId);
                    stopRecognition();
                }
            }

            @Override
            public void onError(AsrRespError asrRespError) {
                if (asrRecognitionListener != null) {
                    asrRecognitionListener.onAsrRecognitionError(asrRespError);
                }
                if (asrRespError != null) {
                    LjAsrLog.d(TAG, "onError stopRecognition by request_id:" + asrRespError.getRequest_id() + ";sequence_id:" + asrRespError.getSequence_id());
                }
                stopRecognition();
            }

            @Override
            public void onSendFailure(AsrRespError asrRespError) {
                // Several failed sends can arrive for one session. The compare-and-set lets only
                // the first one notify the listener and stop; the rest are dropped until
                // prepareNewRecognition resets the latch to 0.
                if (mAutoStoped.compareAndSet(0, 1)) {
                    if (asrRecognitionListener != null) {
                        asrRecognitionListener.onAsrRecognitionError(asrRespError);
                    }
                    if (asrRespError != null) {
                        LjAsrLog.d(TAG, "onSendFailure stopRecognition by request_id:" + asrRespError.getRequest_id() + ";sequence_id:" + asrRespError.getSequence_id());
                    }
                    stopRecognition();
                }
            }
        };
        mAsrRTUploadManager = new AsrStreamUploadManager(applicationId, cityCode, userId,
                isEnablePartialResult, mStoreAudioMode, mEnv, interceptors, asrConfig, mAsrResultCallback);

        // This one muxer is reused for every later recording. newBKRecorder only changes its
        // speech format and attaches it to the new recorder.
        asrStreamMuxer = new AsrStreamMuxer.Builder()
                .asrUploader(mAsrRTUploadManager)
                .build();

        mAsrUrlUploadManager = new AsrUrlUploadManager(applicationId,
                cityCode, userId, mEnv, interceptors, asrConfig);

    }

    /**
     * A type of 1 shows a long toast and any other value a short one. The toast is posted to the
     * main looper because Android toasts must be shown from the UI thread.
     */
    private void showToast(final String msg, final int type) {
        if (TextUtils.isEmpty(msg)) {
            LjAsrLog.w(TAG, "showToast msg is null !!!");
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mContext != null) {
                        Toast.makeText(mContext, msg, type == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable e) {
                    LjAsrLog.w(TAG, "showToast e:" + e);
                }
            }
        });
    }

    /**
     * Cancels all requests after stopping the recorder. prepareNewRecognition calls
     * permitAllRequest so the next session can upload again.
     */
    private void stopRecognition() {
        stopRecorder();
        if (mAsrRTUploadManager != null) {
            mAsrRTUploadManager.cancelAllRequest();
        }
    }

    /**
     * Defaults: partial results on, store mode 1, env 0, format "opus", VAD and logging off, and
     * no extra encoders or interceptors.
     */
    public static final class Builder {
        protected Context mContext;
        protected String applicationId;
        protected String userId;
        protected String cityCode;

        protected List<IAudioEncoder> audioEncoders = new ArrayList<>();
        protected List<Interceptor> interceptors = new ArrayList<>();

        protected LjAsrConfig asrConfig;
        protected LjAsrRecognitionListener asrRecognitionListener;
        protected LjAsrRecoderListener asrRecoderListener;

        protected boolean isVadOpen = false;
        protected boolean isPrintLog = false;

        protected boolean isEnablePartialResult = true;

        protected IotAudioSource mAudioSource;

        // 默认5小时
        private int mMaxDuration = 5 * 60 * 60 * 1000;

        public int mStoreAudioMode = 1;

        public String mSpeechFormat = "opus";
        public int mEnv = 0;

        public Builder() {

        }

        public Builder asrConfig(LjAsrConfig config) {
            this.asrConfig = config;
            return this;
        }

        public Builder asrRecognitionListener(LjAsrRecognitionListener listener) {
            this.asrRecognitionListener = listener;
            return this;
        }

        public Builder asrRecoderListener(LjAsrRecoderListener listener) {
            this.asrRecoderListener = listener;
            return this;
        }

        public Builder asrApplicationContext(Context context) {
            this.mContext = context;
            return this;
        }

        // 是否静音检测
        public Builder asrIsVadOpen(boolean isVadOpen) {
            this.isVadOpen = isVadOpen;
            return this;
        }

        public Builder asrIsPrintLog(boolean isPrintLog) {
            this.isPrintLog = isPrintLog;
            return this;
        }

        public Builder asrApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder asrUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder asrCityCode(String cityCode) {
            this.cityCode = cityCode;
            return this;
        }

        public Builder asrStoreAudioMode(int mode) {
            this.mStoreAudioMode = mode;
            return this;
        }

        public Builder asrEnv(int env) {
            this.mEnv = env;
            return this;
        }

        // 语音文件格式，默认opus
        public Builder asrSpeechFormat(String format) {
            this.mSpeechFormat = format;
            return this;
        }

        public Builder asrEnablePartialResult(boolean is) {
            this.isEnablePartialResult = is;
            return this;
        }

        /**
         * Sets the limit passed to BKRecorder. The default is 5 * 60 * 60 * 1000 = 18,000,000,
         * which the default comment calls five hours. External audio sources do not use it.
         */
        public Builder maxDuration(int duration) {
            this.mMaxDuration = duration;
            return this;
        }

        public Builder addInterceptorBean(Interceptor interceptor) {
            this.interceptors.add(interceptor);
            return this;
        }

        /**
         * Null encoders are ignored, so the encoder list never holds null. These encoders are
         * added after the built-in VadEncoder in microphone mode only.
         */
        public Builder addEncoder(IAudioEncoder encoder) {
            if (encoder != null) {
                audioEncoders.add(encoder);
            }
            return this;
        }

        public Builder asrAudioSource(IotAudioSource audioSource) {
            this.mAudioSource = audioSource;
            return this;
        }

        public LjSpeechRecognition build() {
            return new LjSpeechRecognition(this);
        }
    }

    /**
     * Uses the session id as the business id as well.
     */
    public void correctionRecognitionResult(String sessionId, String audioName, String originText, String correctedText) {
        correctionRecognitionResult(sessionId, sessionId, audioName, originText, correctedText);
    }

    public void correctionRecognitionResult(String sessionId, String businessId,
                                            String audioName, String originText, String correctedText) {
        // Records nothing when the text is unchanged, including when both texts are null.
        if (TextUtils.equals(originText, correctedText)) {
            return;
        }
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("application_id", applicationId);
        eventData.put("session_id", sessionId);
        eventData.put("business_id", businessId);
        eventData.put("audio_name", audioName);
        eventData.put("text", originText);
        eventData.put("modified_text", correctedText);
        onEvent(eventData);
    }

    /**
     * Each map entry becomes a property of one analytics event with a fixed name, id and product
     * id, which is then stored through AnalyticsStorageManager.
     */
    public void onEvent(Map<String, String> data) {
        AnalyticsEventBean analyticsEventBean = StorageUtils.newAnalyticsEventBeanForExternalEvent();
        analyticsEventBean.mEventName = "app_plugin_load";
        analyticsEventBean.mEventId = "34570";
        analyticsEventBean.mProductId = "asr_app_sdk";
        // 事件属性
        for (Map.Entry<String, String> entry : data.entrySet()) {
            analyticsEventBean.mEventData.addProperty(entry.getKey(), entry.getValue());
        }
        AnalyticsStorageManager.getInstance().insertEvent(analyticsEventBean);
    }

    /**
     * 录音文件识别
     * <p>
     * audioUrl：文件地址
     *
     * @param audioUrl
     * @param businessId
     * @param speechFormat
     * @param callback
     */
    public void startRecognition(String audioUrl, String businessId, int speechFormat, AsrResultCallback callback) {
        // Does nothing when the URL manager is missing. The callback passed here is separate from
        // the streaming mAsrResultCallback, so errors here do not stop a recording.
        if (mAsrUrlUploadManager != null) {
            mAsrUrlUploadManager.startRecognition(audioUrl, businessId, speechFormat, callback);
        }
    }

    private List<IAudioEncoder> audioEncoders;
    private AsrStreamMuxer asrStreamMuxer;
    private IRecorder bkRecorder;

    // 是否成功
    public boolean startRecorder() {
        File cacheDir = FileCacheUtils.getAsrCacheDir(mContext);
        // The default target is the ASR cache directory plus the current time in milliseconds, so
        // each call gets a new file name.
        String targetPath = cacheDir.getAbsolutePath() + "/" + System.currentTimeMillis();
        return startRecorder(false, targetPath, null);
    }

    public boolean startRecorder(boolean startBeforeStop) {
        File cacheDir = FileCacheUtils.getAsrCacheDir(mContext);
        String targetPath = cacheDir.getAbsolutePath() + "/" + System.currentTimeMillis();
        return startRecorder(startBeforeStop, targetPath, null);
    }

    public boolean startRecorder(String businessId, String targetFilePath) {
        return startRecorder(false, targetFilePath, businessId);
    }

    /**
     * isRecording is set to true before the optional wait. A stopRecorder call during that wait
     * clears it, and the check after the wait then cancels this start and returns false.
     */
    public boolean startRecorder(boolean startBeforeStop, String targetFilePath, String businessId) {
        isRecording = true;
        // If the engine is busy, it is stopped and given 500 ms to settle before the new recorder
        // is built. When startBeforeStop is false, the new recorder is started without this step.
        if (startBeforeStop && !BKEngine.getInstance().idIdleState()) {
            Log.i(TAG, "state is idle = " + BKEngine.getInstance().idIdleState());
            BKEngine.getInstance().stop();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!isRecording) {
            return false;
        }
        this.targetFilePath = targetFilePath;
        prepareNewRecognition(businessId);
        if (bkRecorder != null) {
            return bkRecorder.start();
        }
        return false;
    }

    /**
     * Volatile so that a stopRecorder call from another thread, such as an upload callback, is
     * seen by startRecorder's check after its sleep.
     */
    private volatile boolean isRecording;

    public boolean stopRecorder() {
        isRecording = false;
        if (bkRecorder != null) {
            return bkRecorder.stop();
        }
        return false;
    }

    public String getRecorderFile() {
        return targetFilePath;
    }

    /**
     * Resets the send-failure latch and re-enables uploads that stopRecognition cancelled, then
     * builds a fresh recorder for this session. The recorder from the previous session is
     * replaced.
     */
    private void prepareNewRecognition(String businessId) {
        mAutoStoped.set(0);
        if (mAsrRTUploadManager != null) {
            mAsrRTUploadManager.setBusinessId(businessId);
            mAsrRTUploadManager.permitAllRequest();
        }
        // Handles callers that pass a null or empty path, such as startRecorder(businessId, null).
        // These get the same time-based cache file name as the default overloads.
        if (TextUtils.isEmpty(targetFilePath)) {
            File cacheDir = FileCacheUtils.getAsrCacheDir(mContext);
            targetFilePath = cacheDir.getAbsolutePath() + "/" + System.currentTimeMillis();
        }
        bkRecorder = newBKRecorder(targetFilePath, asrStreamMuxer, mRecorderCallback);
    }

    private IRecorder newBKRecorder(String targetFilePath,
                                    AsrStreamMuxer asrStreamMuxer,
                                    IRecorderCallback callback) {
        final String originPath = targetFilePath;
        // Set before either branch so both the microphone path and the external-source path send
        // in the chosen format.
        asrStreamMuxer.setSpeechFormat(mSpeechFormat);
        // 麦克风录音
        if (mAudioSource == null) {
            // The VadEncoder comes first, so the muxer receives microphone audio ahead of the
            // builder's extra encoders. Sample rate 16000 and the other format values are fixed
            // here and cannot be set through the Builder.
            VadEncoder encoder = new VadEncoder(1, asrStreamMuxer);
            BKRecorder.Builder bkBuilder = new BKRecorder.Builder().maxDuration(mMaxDuration)
                    .audioFormat(16).sampleRate(16000)
                    .addEncoder(encoder)
                    .targetFile(originPath)
                    .channelConfig(1)
                    .callback(callback);
            int audioEncoderCount = audioEncoders.size();
            if (audioEncoderCount > 0) {
                for (int i = 0; i < audioEncoderCount; i++) {
                    bkBuilder.addEncoder(audioEncoders.get(i));
                }
            }
            return bkBuilder.build();
        } else {
            // 外部音频源
            mAudioSource.setAsrStreamMuxer(asrStreamMuxer);
            // In this branch no target file, max duration or callback is used, so
            // mRecorderCallback and getRecorderFile's path play no part here.
            return new IotAsrRecorder(mAudioSource);
        }
    }

    /**
     * Forwards recorder events to asrRecoderListener. Each stop reason gets its own code: 0 with a
     * null message for a normal stop, the recorder's own type and message for errors, and -1 when
     * the maximum duration is reached. Pause, resume and reset are ignored.
     */
    private IRecorderCallback mRecorderCallback = new IRecorderCallback() {

        @Override
        public void onStart(int sampleRate, int channels, int audioFormat) {
            if (asrRecoderListener != null) {
                asrRecoderListener.onAsrRecoderStart();
            }
        }

        @Override
        public void onRecording(double decibel, double duration) {
            if (asrRecoderListener != null) {
                asrRecoderListener.onAsrRecoderRecording(decibel, duration);
            }
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStop() {
            LjAsrLog.e(TAG, "RecorderCallback onStop.");
            if (asrRecoderListener != null) {
                asrRecoderListener.onAsrRecoderStop(0, null);
            }
        }

        @Override
        public void onReset() {

        }

        @Override
        public void onError(final int errorType, final String errorMsg) {
            LjAsrLog.e(TAG, "RecorderCallback onError:" + errorMsg + ";errno = " + errorType);
            if (asrRecoderListener != null) {
                asrRecoderListener.onAsrRecoderStop(errorType, errorMsg);
            }
        }

        // The -1 code together with this fixed message tells the listener the stop was automatic
        // and not caused by an error.
        @Override
        public void onMaxDurationReached() {
            LjAsrLog.e(TAG, "RecorderCallback onMaxDurationReached,auto stop!");
            if (asrRecoderListener != null) {
                asrRecoderListener.onAsrRecoderStop(-1, "录制到达了最大时长,自动停止");
            }
        }
    };
}
