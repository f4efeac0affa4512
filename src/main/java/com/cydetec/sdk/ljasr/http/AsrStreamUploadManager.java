/*
 * Sends each audio packet of a recognition session as a JSON POST over one shared OkHttp client
 * and turns the server replies into AsrResult callbacks. uploadAudio builds the body and headers,
 * and sendRequest enqueues the call. A failed call is rebuilt from its request and retried until
 * reachMaxRetryCount stops it, with counts kept per session id and sequence number. Recognised
 * sentences are gathered per session in a sorted map, so each result carries the joined text so
 * far, and a negative sequence number in a reply closes that session's text. A shared cancel flag
 * stops new sends and retries.
 */
package com.cydetec.sdk.ljasr.http;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.cydetec.sdk.ljasr.AsrResult;
import com.cydetec.sdk.ljasr.LjAsrConfig;
import com.cydetec.sdk.ljasr.LjAsrLog;
import com.cydetec.sdk.ljasr.utils.CommonUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AsrStreamUploadManager extends BaseAsrUploadManager implements IAsrUploader {


    private static final String TAG = "AsrUploadManager";
    private static final int MAX_RETRY_COUNT = 5;
    private static final int IOTIMEOUT = 5;
    /**
     * The setting that points env 2 (the development server) at another ASR server, e.g. one on this
     * machine, as its full URL; unset, it is the development server's address.
     */
    public static final String DEV_SERVER_SETTING = "asr.dev.server";

    /**
     * Receives the outcomes: onSendFailure after retries run out, onError for bad HTTP responses
     * or unparseable bodies, and onResponse for recognition text and server error codes.
     */
    private AsrResultCallback mResultCallback;


    /**
     * Static, so only the first constructor call builds it; the interceptors and timeouts of that
     * first instance serve every later instance too.
     */
    protected static OkHttpClient mOkHttpClient;
    /**
     * Set to 2 in the constructor, so a packet is retried at most twice and sent at most three
     * times; see reachMaxRetryCount.
     */
    private int mRetryMaxCount;

    //存储音频的模式
    private int mStoreAudioMode;

    //包重试策略：假定有[session_id=111,sequence_id=1],[session_id=111,quence_id=2],[session_id=111,quence_id=3]三个包
    // <111+1,1> ;<111+2,1>;<111+3,1>;<111+2,2>
    // key:sessionId+sequenceId；
    private ConcurrentHashMap<String, Integer> mPackageRetryRecords = new ConcurrentHashMap<>();
    /**
     * Makes the read-then-write in autoIncRetryCount a single step, so two callbacks updating the
     * same key cannot both read the old count and lose an increment.
     */
    private ReentrantLock mLock = new ReentrantLock();

    //是否取消所有request
    private AtomicBoolean mCancelRequest = new AtomicBoolean();
    //是否输出中间结果
    private boolean isEnablePartialResult;

    //key:requestId  value:sessionText
    private final Map<String, TreeMap<Integer, String>> sessionTextsMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Optional Business-Id header value set through setBusinessId; when it is empty, the session
     * id is sent instead.
     */
    private String mBusinessId;

    public AsrStreamUploadManager(String applicationId, String userId, String cityCode, boolean enablePartialResult,
                                  int storeAudioMode,
                                  int envDefault, List<Interceptor> interceptors, LjAsrConfig asrConfig, AsrResultCallback asrResultCallback) {
        super(IOTIMEOUT, applicationId, userId, cityCode, envDefault, interceptors, asrConfig);
        this.isEnablePartialResult = enablePartialResult;
        mResultCallback = asrResultCallback;
        mRetryMaxCount = 2;
        mCancelRequest.set(false);
        this.mStoreAudioMode = storeAudioMode;
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(IOTIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(IOTIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(IOTIMEOUT, TimeUnit.SECONDS);
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    builder.addInterceptor(interceptor);
                }
            }
            mOkHttpClient = builder.build();
        }
    }

    /**
     * @param uuId     同一次asr的session_id相同
     * @param seq      序列号 非负数递增，如果是负数表示是最后一帧，也就是序列号递增后取反数
     * @param byteBuf  音频二进制流
     * @param size     实际长度
     * @param property 音频参数属性
     */
    @Override
    public void uploadAudio(String uuId, int seq, byte[] byteBuf, int size, AsrPropertyBean property) {
        // Non-final packets (positive seq) need data. A final packet (zero or negative seq) passes
        // even with a null buffer, so a session can be closed with an empty packet.
        if (seq > 0 && (size < 0 || byteBuf == null || byteBuf.length == 0)) {
            LjAsrLog.w(TAG, "uploadAudio , no data need to upload!");
            return;
        }
        if (property != null) {
            property.enable_partial_result = isEnablePartialResult;
        }
        String base64Data = null;
        if (size >= 0 && byteBuf != null && byteBuf.length != 0) {
            // Encodes only the first size bytes, so a caller may pass a larger reusable buffer. A
            // size of 0 gives an empty string, which the next check drops for a positive seq.
            base64Data = Base64.encodeToString(byteBuf, 0, size, Base64.NO_WRAP);
        }
        if (seq > 0 && TextUtils.isEmpty(base64Data)) {
            LjAsrLog.w(TAG, "uploadAudio , speech is empty!");
            return;
        }

        //构建上传的body
        AsrStreamBodyBean bean = new AsrStreamBodyBean(base64Data, "im", seq,
                mStoreAudioMode, property);
        if (mAsrConfig != null) {
            bean = refillBodybean(bean, mAsrConfig.apiParams(), mAsrConfig.apiBodyExtendParams());
        }
        bean.timestamp = System.currentTimeMillis();
        String postStr = mGson.toJson(bean);
        MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON_TYPE, postStr);
        Request.Builder requestBuilder = new Request.Builder().url(getUrl())
                .post(body);
        // Session-Id carries the caller's uuId, which is also the request_id used for retry keys
        // and for dropping gathered text on errors.
        requestBuilder.addHeader("Session-Id", uuId);
        //可以从外层指定 不传默认uuid
        requestBuilder.addHeader("Business-Id", TextUtils.isEmpty(mBusinessId)
                ? uuId : mBusinessId);

        // Each config header with a non-empty value is added. If one is named exactly
        // Application-Id, the manager's own applicationId header is left out, so the two are not
        // both sent.
        Map<String, String> headers = mAsrConfig.apiHeaders();
        boolean customApplicationId = false;
        if (headers != null && headers.size() > 0) {
            for (String name : headers.keySet()) {
                if (!TextUtils.isEmpty(headers.get(name))) {
                    requestBuilder.addHeader(name, headers.get(name));
                    if (TextUtils.equals(name, "Application-Id")) {
                        customApplicationId = true;
                    }
                }
            }
        }
        if (!customApplicationId && !TextUtils.isEmpty(applicationId)) {
            requestBuilder.addHeader("Application-Id", applicationId);
        }
        Request request = requestBuilder.build();
        sendRequest(uuId, seq, mOkHttpClient.newCall(request));
    }

    /**
     * asr server url
     */
    private String getUrl() {
        // A server URL from the config takes precedence. Otherwise mEnv picks the address, and any
        // value other than 0, 1 or 2 keeps the case 0 default.
        if (!TextUtils.isEmpty(mAsrConfig.getServerUrl())) {
            return urlAppendParams(mAsrConfig.getServerUrl());
        }
        String url = "https://asr.example/asr";
        switch (mEnv) {
            case 0:
                url = "https://asr.example/asr";
                break;
            case 1:
                url = "http://asr-test.example/asr";
                break;
            case 2:
                // Env 2 reads the DEV_SERVER_SETTING system property and uses the built-in
                // development address when that property is unset.
                url = System.getProperty(DEV_SERVER_SETTING, "http://203.0.113.10:8889/asr");
                break;
        }
        return urlAppendParams(url);
    }

    /**
     * 是否到达最大次数
     */
    private boolean reachMaxRetryCount(String request_id, int sequence_id) {
        // Returns true to stop retrying in three cases: an empty request id, all requests
        // cancelled, or a stored count that has reached mRetryMaxCount. Trace with the limit of 2:
        // the first failure finds no record, so one retry is made and the count becomes 1. The
        // second failure sees 1, retries and sets 2, and the third failure sees 2 and gives up.
        if (TextUtils.isEmpty(request_id)) {
            return true;
        }
        if (mCancelRequest.get()) {
            LjAsrLog.d(TAG, "reachMaxRetryCount true,because has canceled all requests. request_id:" + request_id
                    + ";sequence_id:" + sequence_id);
            return true;
        }
        // The key is the plain concatenation of the two values; for example, request id abc with
        // sequence 3 gives abc3.
        String key = request_id + sequence_id;
        if (mPackageRetryRecords.containsKey(key)) {
            Integer tryCount = mPackageRetryRecords.get(key);
            if (tryCount != null && tryCount >= mRetryMaxCount) {
                return true;
            }
        }
        return false;
    }

    /**
     * 次数自增1
     */
    private void autoIncRetryCount(String request_id, int sequence_id) {
        if (TextUtils.isEmpty(request_id)) {
            return;
        }
        String key = request_id + sequence_id;
        try {
            mLock.lock();
            // An absent key means this is the first retry, stored as 1; otherwise the count grows
            // by one.
            Integer tryCount = mPackageRetryRecords.get(key);
            if (tryCount != null) {
                mPackageRetryRecords.put(key, tryCount + 1);
                LjAsrLog.d(TAG, "retryUploadAudio request_id:" + request_id + ";sequence_id:" + sequence_id +
                        ";try:" + (tryCount + 1));
            } else {
                mPackageRetryRecords.put(key, 1);
                LjAsrLog.d(TAG, "retryUploadAudio request_id:" + request_id + ";sequence_id:" + sequence_id +
                        ";try:" + 1);
            }
        } finally {
            mLock.unlock();
        }
    }

    private void deleteRetryRecord(String request_id, int sequence_id) {
        if (TextUtils.isEmpty(request_id)) {
            return;
        }
        String key = request_id + sequence_id;
        try {
            mLock.lock();
            mPackageRetryRecords.remove(key);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Counts the attempt before sending it, so reachMaxRetryCount sees this retry if the rebuilt
     * call fails too.
     */
    private void retryUploadAudio(String request_id, int sequence_id, Call call) {
        if (call == null) {
            return;
        }
        autoIncRetryCount(request_id, sequence_id);
        sendRequest(request_id, sequence_id, call);
    }


    /**
     * send request
     *
     * @param request_id request_id
     */
    private void sendRequest(String request_id, int sequence_id, Call call) {
        // An OkHttp Call can run only once, so an executed call is dropped here; retries pass a
        // fresh call built from the same request.
        if (call == null) {
            return;
        }
        if (call.isExecuted()) {
            LjAsrLog.e(TAG, "sendRequest call isExecuted ! request_id:" + request_id + ";sequence_id:"
                    + sequence_id);
            return;
        }
        // While cancelled, the packet is dropped without any callback, and the text gathered for
        // its request id is discarded.
        if (mCancelRequest.get()) {
            if (!TextUtils.isEmpty(request_id)) {
                sessionTextsMap.remove(request_id);
            }
            LjAsrLog.d(TAG, "can't sendRequest ,because has canceled all requests. request_id:" +
                    request_id + ";sequence_id:" + sequence_id);
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call callSuspend, IOException e) {
                // On failure, a new call is built from the failed request and retried while
                // reachMaxRetryCount allows. If rebuilding or retrying throws, the code falls
                // through and reports the failure instead.
                try {
                    if (callSuspend != null) {
                        //大于最大次数了,不再重试
                        if (!reachMaxRetryCount(request_id, sequence_id)) {
                            //重试
                            retryUploadAudio(request_id, sequence_id, mOkHttpClient.newCall(callSuspend.request()));
                            return;
                        }
                    }
                } catch (Throwable th) {
                    LjAsrLog.w(TAG, "onFailure>>retryUploadAudio e:" + e.toString());
                }
                // Once retries are over, the text gathered for this request id is dropped and
                // onSendFailure reports the IOException.
                if (!TextUtils.isEmpty(request_id)) {
                    sessionTextsMap.remove(request_id);
                }
                LjAsrLog.e(TAG, "onFailure：request_id:" + request_id + ";sequence_id:" + sequence_id + "; e:" + e.toString());
                if (mResultCallback != null) {
                    mResultCallback.onSendFailure(new AsrRespError(request_id, sequence_id, e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //收到响应,删除重试记录
                deleteRetryRecord(request_id, sequence_id);
                // The retry record is removed first, whatever the response holds. Each
                // bad-response case below then drops the session's text and reports through
                // onError.
                if (response == null) {
                    if (!TextUtils.isEmpty(request_id)) {
                        sessionTextsMap.remove(request_id);
                    }
                    if (mResultCallback != null) {
                        mResultCallback.onError(new AsrRespError(request_id, sequence_id,
                                new Exception("response is null")));
                    }
                    return;
                }
                if (!response.isSuccessful()) {
                    if (!TextUtils.isEmpty(request_id)) {
                        sessionTextsMap.remove(request_id);
                    }
                    if (mResultCallback != null) {
                        mResultCallback.onError(new AsrRespError(request_id, sequence_id,
                                new Exception("response http error: " + response.code() + " " + response.message())));
                    }
                    // Only this branch closes the response explicitly; on the reading path below,
                    // ResponseBody.string() reads the whole body and closes it.
                    response.close();
                    return;
                }
                if (response.body() == null) {
                    if (!TextUtils.isEmpty(request_id)) {
                        sessionTextsMap.remove(request_id);
                    }
                    if (mResultCallback != null) {
                        mResultCallback.onError(new AsrRespError(request_id, sequence_id,
                                new Exception("response's body is null")));
                    }
                    return;
                }
                String bodyResponseStr = response.body().string();
                LjAsrLog.i(TAG, "onResponse:"+bodyResponseStr);

                if (TextUtils.isEmpty(bodyResponseStr)) {
                    if (!TextUtils.isEmpty(request_id)) {
                        sessionTextsMap.remove(request_id);
                    }
                    if (mResultCallback != null) {
                        mResultCallback.onError(new AsrRespError(request_id, sequence_id,
                                new Exception("response's body is empty")));
                    }
                    return;
                }
                try {
                    AsrStreamResponse asrResponseBean = mGson.fromJson(bodyResponseStr, AsrStreamResponse.class);
                    // Replies without a parsed session, or with no callback set, produce no
                    // callback at all.
                    if (mResultCallback != null && asrResponseBean != null && asrResponseBean.session != null) {
                        // A non-zero server error code ends the session's text. It is sent to
                        // onResponse, not onError, as an AsrResult built from the code.
                        if (asrResponseBean.session.error_code != 0) {
                            if (!TextUtils.isEmpty(request_id)) {
                                sessionTextsMap.remove(request_id);
                            }
                            AsrResult errorResult = new AsrResult(String.valueOf(asrResponseBean.session.error_code));
                            mResultCallback.onResponse(errorResult);
                        } else {
                            // Silent replies and replies without sentences give no callback, and
                            // only the first sentence of a reply is used.
                            if (asrResponseBean.session.sentence != null
                                    && !asrResponseBean.session.is_silence && asrResponseBean.session.sentence.size() > 0) {
                                AsrRespSentence sentence = asrResponseBean.session.sentence.get(0);
                                if (!TextUtils.isEmpty(sentence.text)) {
                                    String reply = null;
                                    if (asrResponseBean.session.extend != null) {
                                        // The session's extend field is parsed as JSON for its
                                        // reply text; a value Gson cannot parse throws and lands
                                        // in the catch below.
                                        reply = new Gson().fromJson(asrResponseBean.session.extend,
                                                AsrNLPExtendBean.class).reply;
                                    }
                                    String text;
                                    // Get-or-create, put and join must run as one step, because
                                    // replies for the same session can arrive on several OkHttp
                                    // threads at once.
                                    synchronized (sessionTextsMap) {
                                    TreeMap<Integer, String> sessionTextMap = sessionTextsMap.get(asrResponseBean.session.session_id);
                                    if (sessionTextMap == null) {
                                        sessionTextMap = new TreeMap<>();
                                        sessionTextsMap.put(asrResponseBean.session.session_id, sessionTextMap);
                                    }
                                    // Keying by sentence_id lets a newer partial result replace
                                    // the older text of the same sentence while keeping sentence
                                    // order. For example, sentence 0 hello then sentence 1 world
                                    // gives hello,world, and a later reply with sentence 1 word
                                    // gives hello,word.
                                    sessionTextMap.put(sentence.sentence_id, sentence.text);
                                    text = CommonUtils.list2String(sessionTextMap.values(), ",");
                                    // A negative sequence_id marks the reply to the final packet.
                                    // The joined text is reported one last time, and the session's
                                    // entry is cleared and removed.
                                    if (asrResponseBean.session.sequence_id < 0) {
                                        sessionTextMap.clear();
                                        if (!TextUtils.isEmpty(request_id)) {
                                            sessionTextsMap.remove(asrResponseBean.session.session_id);
                                        }
                                    }
                                    }
                                    // The two booleans passed after the sentence text are true
                                    // when wanted_sequence_id and sequence_id, respectively, are
                                    // negative.
                                    AsrResult result = new AsrResult(asrResponseBean.session.session_id, text,
                                            asrResponseBean.session.audio_source,
                                            asrResponseBean.session.audio_key,
                                            sentence.sentence_id,
                                            sentence.text, reply,
                                            asrResponseBean.session.wanted_sequence_id < 0,
                                            asrResponseBean.session.sequence_id < 0,
                                            asrResponseBean.session.processed_duration);
                                    mResultCallback.onResponse(result);
                                } else if (asrResponseBean.session.sequence_id < 0) {
                                    String text;
                                    synchronized (sessionTextsMap) {
                                        TreeMap<Integer, String> sessionTextMap = sessionTextsMap.get(asrResponseBean.session.session_id);
                                        text = sessionTextMap != null ? CommonUtils.list2String(sessionTextMap.values(), ",") : null;
                                        sessionTextsMap.remove(asrResponseBean.session.session_id);
                                    }
                                    AsrResult result = new AsrResult(asrResponseBean.session.session_id, text,
                                            asrResponseBean.session.audio_source,
                                            asrResponseBean.session.audio_key,
                                            sentence.sentence_id,
                                            sentence.text, null,
                                            asrResponseBean.session.wanted_sequence_id < 0,
                                            asrResponseBean.session.sequence_id < 0,
                                            asrResponseBean.session.processed_duration);
                                    mResultCallback.onResponse(result);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse errors and exceptions thrown by the callback itself end up here: the
                    // session text is dropped and onError gets the exception.
                    LjAsrLog.e(TAG, "onResponse parse Json error = ", e);
                    if (!TextUtils.isEmpty(request_id)) {
                        sessionTextsMap.remove(request_id);
                    }
                    if (mResultCallback != null) {
                        mResultCallback.onError(new AsrRespError(request_id, sequence_id, e));
                    }
                }
            }
        });
    }

    /**
     * 标记取消所有请求
     */
    public void cancelAllRequest() {
        // Only sets the flag. Calls already enqueued still complete, but their retries stop, and
        // no new packet is sent until permitAllRequest.
        mCancelRequest.set(true);
    }

    /**
     * 标记允许所有请求
     */
    public void permitAllRequest() {
        mCancelRequest.set(false);
    }

    /**
     * 用运行时参数和扩展参数覆盖请求体中的字段
     */
    private AsrStreamBodyBean refillBodybean(AsrStreamBodyBean requestBean,
                                             Map<String, String> runtimeParams, Map<String, String> extendParams) {
        // Runtime parameters apply only when the map is non-empty; each field is passed through
        // getNonNewValue with its current value as the fallback.
        if (runtimeParams != null && !runtimeParams.isEmpty()) {
            refillPropertyBean(requestBean.property, runtimeParams);
            requestBean.reference = getNonNewValue(runtimeParams, "reference", requestBean.reference);
            // For user id and city code, the manager's own value is used over the body's when it
            // is non-empty, and that value becomes the fallback passed to getNonNewValue.
            String origUserid = TextUtils.isEmpty(userId) ? requestBean.user_id : userId;
            requestBean.user_id = getNonNewValue(runtimeParams, "userid", origUserid);
            String origCity = TextUtils.isEmpty(cityCode) ? requestBean.city_code : cityCode;
            requestBean.city_code = getNonNewValue(runtimeParams, "city_code", origCity);
            requestBean.domain = getNonNewValue(runtimeParams, "domain", requestBean.domain);
            // Integer.parseInt throws NumberFormatException for a non-numeric value here, which
            // propagates out of uploadAudio before any request is sent.
            requestBean.net_state = Integer.parseInt(getNonNewValue(runtimeParams, "net_state",
                    String.valueOf(requestBean.net_state)));
            requestBean.applicator = Integer.parseInt(getNonNewValue(runtimeParams, "applicator",
                    String.valueOf(requestBean.applicator)));
            requestBean.text_process = Integer.parseInt(getNonNewValue(runtimeParams, "text_process",
                    String.valueOf(requestBean.text_process)));
            requestBean.store_audio_mode = Integer.parseInt(getNonNewValue(runtimeParams, "store_audio_mode",
                    String.valueOf(requestBean.store_audio_mode)));
        }
        if (extendParams != null && !extendParams.isEmpty()) {
            requestBean.extend = extendParams;
        }
        return requestBean;
    }

    public void setBusinessId(String mBusinessId) {
        // Takes effect for packets uploaded afterwards; null or empty falls back to the session
        // id.
        this.mBusinessId = mBusinessId;
    }
}
