/*
 * Shared base for the ASR upload managers: it keeps the ids, environment number, interceptors,
 * config and a Gson instance. It also supplies helpers that append a timestamp and a random nonce
 * to a URL and that overwrite bean fields from string maps key by key. getNonNewValue is the
 * primitive the refill methods build on: a key present in the map wins, and an absent key keeps
 * the old value.
 */
package com.cydetec.sdk.ljasr.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydetec.sdk.ljasr.LjAsrConfig;

import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Interceptor;

/**
 * <p>
 * ASR-Asr 识别调用基类
 */

public class BaseAsrUploadManager {


    protected LjAsrConfig mAsrConfig;

    /**
     * One Gson per manager, used by subclasses to serialize request bodies and parse responses.
     */
    protected Gson mGson = new Gson();

    protected String applicationId, cityCode, userId;

    protected int mEnv;
    protected List<Interceptor> interceptors;


    public BaseAsrUploadManager(int connecttimeout, String applicationId, String cityCode, String userId, int env, List<Interceptor> inProviders, LjAsrConfig ljasrConfig) {

        this.applicationId = applicationId;
        this.cityCode = cityCode;
        this.userId = userId;
        this.mEnv = env;
        this.interceptors = inProviders;
        this.mAsrConfig = ljasrConfig;

        // A null config becomes a stub that returns null for every map and for the server URL, so
        // subclasses can call mAsrConfig methods without a null check and only need to handle null
        // maps.
        if (ljasrConfig == null) {
            mAsrConfig = new LjAsrConfig() {
                @Override
                public Map<String, String> apiBodyExtendParams() {
                    return null;
                }

                @Override
                public Map<String, String> apiParams() {
                    return null;
                }

                @Override
                public Map<String, String> apiHeaders() {
                    return null;
                }

                @Override
                public String getServerUrl() {
                    return null;
                }
            };
        }
    }

    protected String urlAppendParams(String url) {
        if (TextUtils.isEmpty(url)) return url;
        StringBuilder urlBuilder = new StringBuilder();
        if (url.indexOf("?") != -1) {
            urlBuilder.append(url).append("&");
        } else {
            urlBuilder.append(url).append("?");
        }
        urlBuilder.append("time_stamp").append("=").append(System.currentTimeMillis()).append("&")
                .append("nonce_str").append("=").append(getRandomNum());

        return urlBuilder.toString();
    }

    //生成8位随机数
    protected int getRandomNum() {
        Random random = new Random();
        // nextInt(89999999) yields 0 to 89999998, so the result lies between 10000000 and
        // 99999998.
        return random.nextInt(89999999) + 10000000;
    }

    /**
     * Keys absent from params leave their fields as they are. Boolean.parseBoolean gives true only
     * for "true" in any letter case, so "1" or "yes" sets a flag to false. A non-numeric silence
     * value throws NumberFormatException.
     */
    protected AsrPropertyBean refillPropertyBean(AsrPropertyBean asrPropertyBean, Map<String, String> params) {
        if (params == null || params.isEmpty() || asrPropertyBean == null) return asrPropertyBean;
        asrPropertyBean.enable_partial_result = Boolean.parseBoolean(getNonNewValue(params, "enable_partial_result", String.valueOf(asrPropertyBean.enable_partial_result)));
        asrPropertyBean.enable_punctuation_prediction = Boolean.parseBoolean(getNonNewValue(params, "enable_punctuation_prediction", String.valueOf(asrPropertyBean.enable_punctuation_prediction)));
        asrPropertyBean.enable_c2d = Boolean.parseBoolean(getNonNewValue(params, "enable_c2d", String.valueOf(asrPropertyBean.enable_c2d)));
        asrPropertyBean.max_sentence_silence = Integer.parseInt(getNonNewValue(params, "max_sentence_silence", String.valueOf(asrPropertyBean.max_sentence_silence)));
        asrPropertyBean.max_end_silence = Integer.parseInt(getNonNewValue(params, "max_end_silence", String.valueOf(asrPropertyBean.max_end_silence)));
        asrPropertyBean.enable_auto_end = Boolean.parseBoolean(getNonNewValue(params, "enable_auto_end", String.valueOf(asrPropertyBean.enable_auto_end)));
        asrPropertyBean.enable_words = Boolean.parseBoolean(getNonNewValue(params, "enable_words", String.valueOf(asrPropertyBean.enable_words)));
        asrPropertyBean.enable_volume = Boolean.parseBoolean(getNonNewValue(params, "enable_volume", String.valueOf(asrPropertyBean.enable_volume)));
        asrPropertyBean.enable_speech_speed = Boolean.parseBoolean(getNonNewValue(params, "enable_speech_speed", String.valueOf(asrPropertyBean.enable_speech_speed)));
        asrPropertyBean.enable_noise = Boolean.parseBoolean(getNonNewValue(params, "enable_noise", String.valueOf(asrPropertyBean.enable_noise)));
        asrPropertyBean.enable_emotion = Boolean.parseBoolean(getNonNewValue(params, "enable_emotion", String.valueOf(asrPropertyBean.enable_emotion)));
        asrPropertyBean.enable_voice_print = Boolean.parseBoolean(getNonNewValue(params, "enable_voice_print", String.valueOf(asrPropertyBean.enable_voice_print)));
        asrPropertyBean.enable_sensitive_words = Boolean.parseBoolean(getNonNewValue(params, "enable_sensitive_words", String.valueOf(asrPropertyBean.enable_sensitive_words)));
        return asrPropertyBean;
    }

    /**
     * A present key wins even when it maps to null, e.g. {"domain": null} returns null rather than
     * oldValue. A null or empty map, or an empty key, returns oldValue.
     */
    protected String getNonNewValue(Map<String, String> aMap, String key, String oldValue) {
        String ret = oldValue;
        if (aMap == null || aMap.isEmpty() || TextUtils.isEmpty(key)) return ret;
        if (aMap.containsKey(key)) ret = aMap.get(key);
        return ret;
    }


}
