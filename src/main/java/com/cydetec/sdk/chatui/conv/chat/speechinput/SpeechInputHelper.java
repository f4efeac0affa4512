package com.cydetec.sdk.chatui.conv.chat.speechinput;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.ljasr.AsrResult;
import com.cydetec.sdk.ljasr.LjAsrRecoderListener;
import com.cydetec.sdk.ljasr.LjAsrRecognitionListener;
import com.cydetec.sdk.ljasr.LjSpeechRecognition;
import com.cydetec.sdk.ljasr.http.AsrRespError;
import com.cydetec.sdk.ljasr.http.AsrResultCallback;

import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.net.api.IMUri;
import com.cydetec.sdk.im.param.IMParam;

public class SpeechInputHelper {
    /**
     * Speech input of the chat through the ASR SDK: the recogniser of the speech panels, the
     * microphone permission, and the text of a received voice message.
     */
    private static final String TAG = "SpeechInputHelper";
    /** Request code of the microphone permission; ChatFragment hands its result to the input layout. */
    public static final int REQ_RECORD_AUDIO = 120;
    /** The recognition of a voice message answers once, when the whole file is recognised. */
    private static final int SYNC = 1;

    private static LjSpeechRecognition.Builder newBuilder(Context context) {
        LjSpeechRecognition.Builder builder = new LjSpeechRecognition.Builder()
                .asrApplicationContext(context.getApplicationContext())
                .asrApplicationId(context.getPackageName())
                .asrSpeechFormat("pcm");
        // The IM opened in its preview environment speaks to the ASR SDK's development server (env 2).
        IMParam param = IMManager.getInstance().getIMParam();
        if (param != null && param.serverEnv == IMUri.SERVER_ENV_PREVIEW) {
            builder.asrEnv(2);
        }
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        if (myInfo != null) {
            builder.asrUserId(myInfo.userId).asrCityCode(myInfo.cityCode);
        }
        return builder;
    }

    public static LjSpeechRecognition buildSpeechRecognition(Context context, LjAsrRecognitionListener recognitionListener,
                                                             LjAsrRecoderListener recoderListener) {
        return newBuilder(context)
                .asrRecognitionListener(recognitionListener)
                .asrRecoderListener(recoderListener)
                .build();
    }

    public static void checkAudioPermission(Activity activity) {
        if (activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQ_RECORD_AUDIO);
        }
    }

    /** Recognises the voice message's file and shows the text under it, kept in the local message. */
    public static void audio2Text(Context context, final ConvBean convBean, final Msg msg) {
        final AudioMsgBean audioMsgBean = JsonUtil.fromJson(msg.getMsgContent(), AudioMsgBean.class);
        if (audioMsgBean == null) {
            return;
        }
        newBuilder(context).build().startRecognition(audioMsgBean.url, convBean.convId + "_" + msg.getMsgId(), SYNC,
                new AsrResultCallback() {
                    @Override
                    public void onResponse(AsrResult asrResult) {
                        audioMsgBean.text = asrResult.sessionText;
                        audioMsgBean.showText = true;
                        msg.setMsgContent(JsonUtil.toJson(audioMsgBean));
                        IM.getInstance().updateLocalMsg(msg, null);
                        ChatUiSdk.notifyDataSetChangedMsgEvent(msg);
                    }

                    @Override
                    public void onError(AsrRespError asrRespError) {
                        Logg.e(TAG, "audio2Text error: " + asrRespError);
                    }

                    @Override
                    public void onSendFailure(AsrRespError asrRespError) {
                        Logg.e(TAG, "audio2Text send failure: " + asrRespError);
                    }
                });
    }
}
