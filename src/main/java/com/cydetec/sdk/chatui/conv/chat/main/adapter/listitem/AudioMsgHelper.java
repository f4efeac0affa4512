package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.chat.event.AudioPlayStateChangeEvent;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.IMEventBus;

public class AudioMsgHelper {
    /**
     * Plays one voice message at a time, through the earpiece when the proximity sensor asks for it;
     * the chat screen is told when playing starts and stops.
     */
    private static final String TAG = "AudioMsgHelper";
    public static Msg sCurrentPlayMsg;
    public static boolean sIsEarpieceMode;
    private static MediaPlayer sPlayer;

    /** Plays the message's local file, or its url; a message already playing is stopped instead. */
    public static void play(Msg msg) {
        boolean same = sCurrentPlayMsg != null && sCurrentPlayMsg.getMsgId() == msg.getMsgId();
        stopPlay();
        if (same) {
            return;
        }
        AudioMsgBean bean = JsonUtil.fromJson(msg.getMsgContent(), AudioMsgBean.class);
        String source = msg.getFilePath() != null ? msg.getFilePath() : bean == null ? null : bean.url;
        if (source == null) {
            return;
        }
        try {
            sPlayer = new MediaPlayer();
            sPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(sIsEarpieceMode
                    ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA).build());
            sPlayer.setDataSource(source);
            sPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            sPlayer.prepare();
            sPlayer.start();
            sCurrentPlayMsg = msg;
            IMEventBus.get().post(new AudioPlayStateChangeEvent(true, false));
        } catch (Exception e) {
            Logg.e(TAG, "play error", e);
            stopPlay();
        }
    }

    public static void stopPlay() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
        if (sCurrentPlayMsg != null) {
            sCurrentPlayMsg = null;
            IMEventBus.get().post(new AudioPlayStateChangeEvent(false, true));
        }
    }

    /** A message is playing that can move to the earpiece. */
    public static boolean canStopPlayTemporary() {
        return sPlayer != null && sCurrentPlayMsg != null;
    }

    /** Shows a voice message's text under it once it was turned into text (the text menu sets showText). */
    static void showText(TextView view, AudioMsgBean bean) {
        boolean shown = bean != null && bean.showText && !TextUtils.isEmpty(bean.text);
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        view.setText(shown ? bean.text : null);
    }

    public static void clear() {
        stopPlay();
        sIsEarpieceMode = false;
    }
}
