/*
 * Sends one recognition request for audio given by URL to an HTTP ASR service and hands the parsed
 * result back asynchronously. startRecognition builds a JSON body from fixed audio properties and
 * the caller's arguments. It lets the config's apiParams and apiHeaders override fields, picks the
 * endpoint from the environment number through getUrl, and passes the call to sendRequest.
 * sendRequest enqueues the call and routes each outcome to the AsrResultCallback. All instances
 * share one static OkHttpClient built by the first constructor.
 */
package com.cydetec.sdk.ljasr.http;

import android.text.TextUtils;

import com.cydetec.sdk.ljasr.AsrResult;
import com.cydetec.sdk.ljasr.LjAsrConfig;
import com.cydetec.sdk.ljasr.LjAsrLog;
import com.cydetec.sdk.ljasr.utils.CommonUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * <p>
 * ASR-Asr Url文件地址识别调用类
 */

public class AsrUrlUploadManager extends BaseAsrUploadManager {

    private static final String TAG = "AsrUrlUploadManager";

    /**
     * Static, so every instance shares one client with the same timeouts and interceptors.
     */
    protected static OkHttpClient mOkHttpClient;

    private static final int IOTIMEOUT = 30;
    /**
     * The setting that points env 2 (the development server) at another ASR server, e.g. one on this
     * machine, as its full URL; unset, it is the development server's address.
     */
    public static final String DEV_SERVER_SETTING = "asr.dev.url.server";

    public AsrUrlUploadManager(String appId, String cityCode, String userId, int env, List<Interceptor> interceptors, LjAsrConfig config) {
        super(IOTIMEOUT, appId, cityCode, userId, env, interceptors, config);
        // Only the first constructed instance builds the client; interceptors passed to any later
        // constructor are not added, because the shared client already exists.
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(IOTIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(IOTIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(IOTIMEOUT, TimeUnit.SECONDS);

            if (interceptors != null) {
                for (Interceptor interceptor : interceptors)
                    builder.addInterceptor(interceptor);
            }

            mOkHttpClient = builder.build();

        }
    }


    public void startRecognition(String urls, String partialResult, int sync, AsrResultCallback resultCallback) {
        // The same lowercased id goes out as the Session-Id header and tags every log line and
        // AsrRespError for this request.
        final String request_id = CommonUtils.generateRequestId().toLowerCase();

        // Starting values only; refillBodybean can replace the property flags one key at a time
        // from apiParams.
        AsrPropertyBean propertyBean = new AsrPropertyBean(1, "ogg_opus", 48000);

        AsrUrlBodyBean bodyBean = new AsrUrlBodyBean(urls, 1, applicationId, userId, partialResult, sync, propertyBean);

        if (mAsrConfig != null) {
            refillBodybean(bodyBean, mAsrConfig.apiParams());
            // An "Application-Id" entry in apiHeaders wins over the appId argument, e.g. headers
            // {"Application-Id": "abc"} make application_id "abc"; the same entry is also sent as
            // a header below.
            bodyBean.application_id = getNonNewValue(mAsrConfig.apiHeaders(), "Application-Id", String.valueOf(bodyBean.application_id));
        }

        String json = mGson.toJson(bodyBean);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Request.Builder requestBuilder = new Request.Builder().url(getUrl()).post(requestBody).
                addHeader("Session-Id", request_id);

        // The base constructor replaces a null config with a stub whose maps are null, so this
        // call has a target and a null map is handled by the check below.
        Map<String, String> headers = mAsrConfig.apiHeaders();

        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                requestBuilder.addHeader(key, headers.get(key));
            }
        }

        Request request = requestBuilder.build();
        sendRequest(request_id, mOkHttpClient.newCall(request), resultCallback);
    }


    /**
     * OkHttp runs the call on its dispatcher threads, so the callback methods fire off the calling
     * thread. Transport failures go to onSendFailure. HTTP errors, missing or empty bodies and
     * unparsable JSON go to onError, all with code -1. Only a parsed response with data reaches
     * onResponse.
     */
    private void sendRequest(final String request_id, Call call, final AsrResultCallback resultCallback) {
        if (call == null) return;

        // OkHttp throws if the same Call is enqueued twice, so an already executed call is only
        // logged.
        if (call.isExecuted()) {
            LjAsrLog.e(TAG, "sendRequest call isExecuted ! request_id:" + request_id);
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LjAsrLog.e(TAG, "onFailure：request_id:" + request_id + "; e:" + e.toString());

                if (resultCallback != null)
                    resultCallback.onSendFailure(new AsrRespError(request_id, -1, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //先判断response是否为null，如为null，直接返回错误信息
                if (response == null) {
                    if (resultCallback != null)
                        resultCallback.onError(new AsrRespError(request_id, -1, new Exception("response is null")));
                    return;
                }
                //再判断response是否执行成功，如不成功，直接返回错误信息
                if (!response.isSuccessful()) {
                    response.close();
                    if (resultCallback != null)
                        resultCallback.onError(new AsrRespError(request_id, -1, new Exception("response http error: " + response.code() + " " + response.message())));
                    return;
                }

                if (response.body() == null) {
                    if (resultCallback != null)
                        resultCallback.onError(new AsrRespError(request_id, -1, new Exception("response's body is null")));
                    return;
                }

                // string() reads the whole body and closes it, so it can be called only once per
                // response.
                String strResponse = response.body().string();
                LjAsrLog.i(TAG, "onResponse:" + strResponse);
                if (TextUtils.isEmpty(strResponse)) {
                    if (resultCallback != null)
                        resultCallback.onError(new AsrRespError(request_id, -1, new Exception("response's body is empty")));
                    return;
                }
                try {
                    AsrUrlResponse asrPcmUrlResponse = mGson.fromJson(strResponse, AsrUrlResponse.class);
                    if (resultCallback != null) {
                        if (asrPcmUrlResponse == null || asrPcmUrlResponse.data == null) {
                            resultCallback.onError(new AsrRespError(request_id, -1, new Exception("response's body is empty")));
                        } else {
                            AsrResult result = new AsrResult(asrPcmUrlResponse.code, asrPcmUrlResponse.data.session_id, asrPcmUrlResponse.data.text);
                            // sessionId ends up as the response's top-level request_id, whatever
                            // the constructor stored from data.session_id.
                            result.sessionId = asrPcmUrlResponse.request_id;
                            resultCallback.onResponse(result);
                        }
                    }

                } catch (Exception e) {
                    LjAsrLog.e(TAG, "onResponse parse Json error = ", e);
                    if (resultCallback != null)
                        resultCallback.onError(new AsrRespError(request_id, -1, e));
                }
            }
        });
    }

    private String getUrl() {
        // unknown environments fall back to the online server
        String url = "https://speech-api.example/asr";
        switch (mEnv) {
            case 1: {
                url = "http://speech-test.example/asr";
                break;
            }

            case 2: {
                // Read on every request, so setting the JVM system property before
                // startRecognition redirects the next call.
                url = System.getProperty(DEV_SERVER_SETTING, "http://10.200.20.242:19868/asr");
                break;
            }
        }
        return urlAppendParams(url);
    }


    /**
     * Each field changes only when its key is present in params. text_process and sync go through
     * Integer.parseInt, so a non-numeric value throws NumberFormatException out of
     * startRecognition before any request is sent.
     */
    protected AsrUrlBodyBean refillBodybean(AsrUrlBodyBean asrUrlBodyBean, Map<String, String> params) {
        if (params == null || params.isEmpty()) return asrUrlBodyBean;
        refillPropertyBean(asrUrlBodyBean.property, params);
        // Precedence for user_id: the "userid" param, then the manager's userId when non-empty,
        // then the bean's current value.
        asrUrlBodyBean.user_id = getNonNewValue(params, "userid", TextUtils.isEmpty(userId) ? asrUrlBodyBean.user_id : userId);

        asrUrlBodyBean.domain = getNonNewValue(params, "domain", asrUrlBodyBean.domain);
        asrUrlBodyBean.text_process = Integer.parseInt(getNonNewValue(params, "text_process", String.valueOf(asrUrlBodyBean.text_process)));

        asrUrlBodyBean.url = getNonNewValue(params, "url", asrUrlBodyBean.url);
        asrUrlBodyBean.sync = Integer.parseInt(getNonNewValue(params, "sync", String.valueOf(asrUrlBodyBean.sync)));
        asrUrlBodyBean.audio_gen = getNonNewValue(params, "audio_gen", asrUrlBodyBean.audio_gen);
        return asrUrlBodyBean;
    }


}
