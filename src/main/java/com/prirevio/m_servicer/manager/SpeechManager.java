/*
 * Plays server-side text-to-speech one text at a time: speech queues the text, play posts it to
 * the speech endpoint, and the returned base64 audio is written to a fixed file and handed to
 * VoicePlayer. When playback finishes or fails, onPlayFInish drops the head of the queue and plays
 * the next, so the head is always the text in flight. speech and onPlayFInish are synchronized on
 * the instance because error callbacks arrive from OkHttp and worker threads.
 */
package com.prirevio.m_servicer.manager;

import android.util.Log;

import com.prirevio.m_servicer.bean.LoginInfoBean;
import com.prirevio.m_servicer.bean.SpeechParams;
import com.prirevio.m_servicer.bean.TtsResultBean;
import com.prirevio.m_servicer.jetpack.TtsListenner;
import com.prirevio.m_servicer.net.UriEnv;
import com.prirevio.m_servicer.player.VoicePlayer;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.FileBase64;
import com.prirevio.m_servicer.utils.GsonUtils;
import com.prirevio.m_servicer.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 从服务端获取到播报文本，调用服务器接口转化为播音
 */
public class SpeechManager {
    /**
     * Every clip is written to this one path, replacing the previous file; playing one text at a
     * time keeps a new download from deleting a file still in use.
     */
    public static String location = "data/data/com.prirevio.servicer/tts_bk.mp3";
    private static final String TAG = "SpeechManager";
    String http = "http://speech-gateway.example";
    String path = "/api/v1/dispatch/push/synth";
    LoginInfoBean userBean;
    VoicePlayer voicePlayer;
    String locationPath = "";
    /**
     * Queue of pending texts; index 0 is the one being fetched or played.
     */
    List<String> playTextCache = new ArrayList<>();

    /**
     * The base URL is refreshed from UriEnv on every call. Login info is read once and cached; if
     * none is stored, the text is dropped without being queued.
     */
    public synchronized void speech(String text, String locationPath) {
        //接入点
        http = UriEnv.getTtsUrlBase();
        LogUtils.log("SpeechManger", "http:" + http);
        this.locationPath = locationPath;
        if (null == voicePlayer) {
            voicePlayer = new VoicePlayer();
        }
        if (userBean == null) {
            userBean = SpUserInfoUtil.getLoginInfo();
        }
        if (userBean == null) {
            return;
        }
        // Example: speech("A"), then speech("B") while A plays, leaves [A, B] with only A started;
        // when A ends, onPlayFInish removes A and plays B.
        playTextCache.add(text);
        // A text queued behind one that plays is played when that one ends (onPlayFInish).
        if (playTextCache.size() == 1) {
            play(text);
        }
    }

    private void play(String text) {
        SpeechParams params = new SpeechParams();
        params.setText(text);
        // Finish and error take the same path, so a failed text is skipped rather than retried and
        // the queue never stalls on it.
        init(http + path, params, new TtsListenner() {
            @Override
            public void onPlayerFinish() {
                onPlayFInish();
            }

            @Override
            public void onPlayerError() {
                onPlayFInish();
            }
        });
    }

    private synchronized void onPlayFInish() {
        try {
            // Guarded so an extra callback on an empty queue does not try to remove from it.
            if (playTextCache.size() > 0) {
                playTextCache.remove(0);
            }
            if (playTextCache.size() > 0) {
                String text = playTextCache.get(0);
                play(text);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts the params as JSON with Sk and Traceid headers, with Traceid taken from the cached
     * login's ucid, so userBean must already be loaded by speech. A new OkHttpClient is built for
     * each request.
     */
    public void init(String baseUrl, SpeechParams paramsBean, TtsListenner listenner) {
        String params = GsonUtils.toJsonString(paramsBean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        Request request = new Request.Builder()
                .url(baseUrl)
                .post(body)
                .addHeader("Sk", "YOUR_SK")
                .addHeader("Traceid", userBean.ucid)
                .build();
        Call call = new OkHttpClient().newCall(request);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " + (e == null ? "" : e.getMessage()));
                // A network failure advances the queue through onPlayerError.
                listenner.onPlayerError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                TtsResultBean resultBean = GsonUtils.toObject(string, TtsResultBean.class);
                String sdPath = location;
                Log.e(TAG, "onResponse: sdPath = " + sdPath);
                try {
                    // Decoding and file writing run on a separate thread rather than the OkHttp
                    // callback thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                File f = new File(sdPath);
                                if (f.exists()) {
                                    f.delete();
                                }
                                // If the result, its data object or its audio field is missing,
                                // this throws and the catch reports a player error, so the queue
                                // still moves on.
                                String audio = resultBean.getData().getAudio();
                                FileBase64.test(audio, sdPath);
                                Log.e(TAG, new File(sdPath).exists() + "");
                                // The listener is set on the shared player before each playback so
                                // its finish reaches this text's callbacks.
                                voicePlayer.setTtsListenner(listenner);
                                voicePlayer.playPath(sdPath);
                            } catch (Exception e) {
                                listenner.onPlayerError();
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "onResponse: error = ");
                    listenner.onPlayerError();
                }

            }
        };
        call.enqueue(callback);
    }
}
