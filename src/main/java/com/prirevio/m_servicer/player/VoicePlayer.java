package com.prirevio.m_servicer.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one audio file at a time (the spoken order notices); a new file stops the one playing.
 */
public class VoicePlayer {

    private static final String TAG = "VoicePlayer";
    private MediaPlayer mediaPlayer;

    public synchronized void playPath(String path) {
        stop();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> release(mp));
            player.setOnErrorListener((mp, what, extra) -> {
                Log.e(TAG, "play error " + what + "/" + extra);
                release(mp);
                return true;
            });
            player.prepare();
            player.start();
            mediaPlayer = player;
        } catch (Exception e) {
            Log.e(TAG, "playPath: " + e.getMessage());
            player.release();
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
