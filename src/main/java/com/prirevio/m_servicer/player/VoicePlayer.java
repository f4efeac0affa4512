package com.prirevio.m_servicer.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.prirevio.m_servicer.jetpack.TtsListenner;

/**
 * Plays one audio file at a time (the spoken order notices); a new file stops the one playing. The
 * listener hears when a file has played to its end, or could not be played.
 */
public class VoicePlayer {

    private static final String TAG = "VoicePlayer";
    private MediaPlayer mediaPlayer;
    private TtsListenner listener;

    public synchronized void setTtsListenner(TtsListenner listener) {
        this.listener = listener;
    }

    public synchronized void playPath(String path) {
        stop();
        TtsListenner playing = listener;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> {
                release(mp);
                if (playing != null) {
                    playing.onPlayerFinish();
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                Log.e(TAG, "play error " + what + "/" + extra);
                release(mp);
                if (playing != null) {
                    playing.onPlayerError();
                }
                return true;
            });
            player.prepare();
            player.start();
            mediaPlayer = player;
        } catch (Exception e) {
            Log.e(TAG, "playPath: " + e.getMessage());
            player.release();
            if (playing != null) {
                playing.onPlayerError();
            }
        }
    }

    public synchronized void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private synchronized void release(MediaPlayer mp) {
        mp.release();
        if (mediaPlayer == mp) {
            mediaPlayer = null;
        }
    }
}
