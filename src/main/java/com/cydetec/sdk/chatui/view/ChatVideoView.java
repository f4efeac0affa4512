package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a video file with play/pause controls; the thumbnail shows until playback starts. Paused with
 * the activity, it resumes where it stopped.
 */
public class ChatVideoView extends FrameLayout {
    private final VideoView mVideoView;
    private final ImageView mThumbView;
    private final MediaController mController;
    private int mPosition;

    public ChatVideoView(Context context) {
        this(context, null);
    }

    public ChatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        mThumbView = new ImageView(context);
        mThumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mThumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mController = new MediaController(context);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mThumbView.setVisibility(GONE);
            }
        });
    }

    public void setVideoPath(String path) {
        mVideoView.setVideoPath(path);
    }

    public void startPlay() {
        mVideoView.start();
    }

    public void setThumb(Bitmap bitmap) {
        mThumbView.setImageBitmap(bitmap);
    }

    /** Whether the play controls may show (not while the video still downloads). */
    public void setFuncVisiable(boolean visible) {
        mVideoView.setMediaController(visible ? mController : null);
    }

    public void onResume() {
        if (mPosition > 0) {
            mVideoView.seekTo(mPosition);
            mVideoView.start();
            mPosition = 0;
        }
    }

    public void onPause() {
        if (mVideoView.isPlaying()) {
            mPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    public void onDestory() {
        mVideoView.stopPlayback();
    }
}
