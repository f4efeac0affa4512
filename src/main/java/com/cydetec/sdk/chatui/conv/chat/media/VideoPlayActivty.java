/*
 * Full-screen player for a chat video. It either plays a locally picked item straight away
 * (preview) or shows a received video message after downloading it (download). The two
 * getStartIntent factories set EXTRA_FROM, parseIntent reads the extras back, and onCreate
 * branches on that value. On the download path, a thumbnail is fetched in the background, and
 * startDownloadVideo either finds the file already cached under its md5 or downloads it. Each
 * result goes through onVideoFileDownloadFinish, which updates progress, starts playback at 100
 * and deletes the file on failure. A long press opens a bottom dialog to forward or save the
 * video, and lifecycle calls are passed to ChatVideoView.
 */
package com.cydetec.sdk.chatui.conv.chat.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.event.VideoFileDownloadCompleteEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.FileUtils;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.PhotoUtils;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.chatui.view.ChatVideoView;
import com.cydetec.sdk.chatui.view.RoundProgressBar;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.FileDownloadManager;
import com.cydetec.sdk.im.param.MsgItemType;
import com.cydetec.sdk.im.util.IMExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 视频播放
 */

public class VideoPlayActivty extends ChatUiBaseActivity implements View.OnClickListener {

    private static final String EXTRA_VIDEO_FILE = "video_file";
    private static final String EXTRA_VIDEO_MSG = "video_msg";
    private static final String EXTRA_FROM = "extra_from";
    private static final String EXTRA_CONV_BEAN = "conv_bean";
    /**
     * EXTRA_FROM_PREVIEW and EXTRA_FROM_DOWNLOAD are the two values stored under EXTRA_FROM, not
     * keys of their own.
     */
    private static final String EXTRA_FROM_PREVIEW = "extra_from_preview";
    private static final String EXTRA_FROM_DOWNLOAD = "extra_from_download";

    /**
     * These are positions in the chatui_activity_video_play_func_list string array, so their order
     * must match that array.
     */
    private static final int ACTION_SEND_VIDEO = 0;
    private static final int ACTION_SAVE_VIDEO = 1;
    private static final int ACTION_CONCEL = 2;

    private ChatVideoView mVideoView;
    private String mVideoLocalPath;
    private ImageView mBackImg;
    private ImageItem mImgItem;
    private VideoMsgBean mVideoMsgBean;
    private RoundProgressBar mProgressBar;
    private String mFrom;
    private ConvBean convBean;

    /**
     * Preview entry point. Only convAttr, convType and convId are copied into a fresh ConvBean,
     * and the conversation extra is added only when convBean is non-null.
     */
    public static Intent getStartIntent(Context context, ImageItem imageItem, ConvBean convBean) {
        Intent intent = new Intent(context, VideoPlayActivty.class);
        intent.putExtra(EXTRA_VIDEO_FILE, imageItem);
        if (convBean != null) {
            ConvBean mConvBean = new ConvBean();
            mConvBean.convAttr = convBean.convAttr;
            mConvBean.convType = convBean.convType;
            mConvBean.convId = convBean.convId;

            intent.putExtra(EXTRA_CONV_BEAN, mConvBean);
        }
        intent.putExtra(EXTRA_FROM, EXTRA_FROM_PREVIEW);
        return intent;
    }

    /**
     * Download entry point. The message travels as JSON rather than as a parcelable, and the
     * conversation extra is written even when it is null.
     */
    public static Intent getStartIntent(Context context, VideoMsgBean videoMsgBean, ConvBean convBean) {
        Intent intent = new Intent(context, VideoPlayActivty.class);
        String json = JsonUtil.toJson(videoMsgBean);
        intent.putExtra(EXTRA_VIDEO_MSG, json);
        ConvBean mConvBean = null;
        if (convBean != null) {
            mConvBean = new ConvBean();
            mConvBean.convAttr = convBean.convAttr;
            mConvBean.convType = convBean.convType;
            mConvBean.convId = convBean.convId;
        }
        intent.putExtra(EXTRA_CONV_BEAN, mConvBean);
        intent.putExtra(EXTRA_FROM, EXTRA_FROM_DOWNLOAD);
        return intent;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and before any content view exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The intent must be parsed before the branch below, because mFrom decides which path
        // runs.
        parseIntent();
        setContentView(R.layout.chatui_activity_video_play);
        mVideoView = findView(R.id.chatui_video_view);
        mBackImg = findView(R.id.iv_back);
        mProgressBar = findView(R.id.chatui_round_pb);
        mBackImg.setOnClickListener(this);

        //playing
        if (TextUtils.equals(EXTRA_FROM_PREVIEW, mFrom)) {
            // A content uri is resolved to a local file through FileUtils, and the activity closes
            // if that file is missing. Without a uri, the item's file path is played directly.
            String uri = mImgItem.getUri();
            if (!TextUtils.isEmpty(uri)) {
                File file = FileUtils.getLocalVideoFile(this, Uri.parse(uri), mImgItem.getImageName());
                if (file == null || !file.exists()) {
                    finish();
                    return;
                }
                mVideoLocalPath = file.getAbsolutePath();
            } else {
                mVideoLocalPath = mImgItem.getImagePath();
            }
            mVideoView.setVideoPath(mVideoLocalPath);
            mVideoView.startPlay();
            mProgressBar.setVisibility(View.GONE);
        } else {
            if (mVideoMsgBean == null) {
                finish();
                return;
            }
            // The local cache file is named from the message md5. The thumbnail is fetched only
            // when the video is not cached yet.
            File videoLocalFile = FileUtils.getLocalVideoFile(mVideoMsgBean.md5);
            if (!videoLocalFile.exists()) {
                // The network bitmap is loaded on the IM executor and set on the main thread, and
                // a failure is only logged.
                Observable.create(new Observable.OnSubscribe<Bitmap>() {
                    @Override
                    public void call(Subscriber<? super Bitmap> subscriber) {
                        Bitmap bitmap = PhotoUtils.getbitmapFromNetWork(mVideoMsgBean.thumbnail_url);
                        subscriber.onNext(bitmap);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        mVideoView.setThumb(bitmap);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.d(TAG, "sendCompressedImageMessage, compress fail", throwable);
                    }
                });
            }
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
            // The player's controls stay hidden until the download reports 100.
            mVideoView.setFuncVisiable(false);
            startDownloadVideo(mVideoMsgBean);
            mVideoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showButtomDialog();
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // The video view is released before the activity's own teardown.
        mVideoView.onDestory();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, it has taken the click and nothing else happens.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void parseIntent() {
        mImgItem = getIntent().getParcelableExtra(EXTRA_VIDEO_FILE);
        String json_string = getIntent().getStringExtra(EXTRA_VIDEO_MSG);
        mVideoMsgBean = JsonUtil.fromJson(json_string, VideoMsgBean.class);
        mFrom = getIntent().getStringExtra(EXTRA_FROM);
        convBean = getIntent().getParcelableExtra(EXTRA_CONV_BEAN);
    }


    private void startDownloadVideo(final VideoMsgBean bean) {
        // One success event with progress 100 is shared by the cached-file path and the
        // download-complete callback, and both end in playback.
        final File saveFile = FileUtils.getLocalVideoFile(bean.md5);
        final VideoFileDownloadCompleteEvent succeedEvent = new VideoFileDownloadCompleteEvent(true, bean.md5, bean.md5);
        succeedEvent.progress = 100;
        if (saveFile.exists()) {
            onVideoFileDownloadFinish(succeedEvent);
            Logg.i(TAG, "file already exist: " + saveFile);
            return;
        }
        Logg.i(TAG, "download video file: " + bean.url + " to " + saveFile);
        FileDownloadManager.getInstance().download(bean.url, saveFile, new FileDownloadManager.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String file) {
                Logg.i(TAG, "download video file: " + bean.url + " to " + saveFile);
                onVideoFileDownloadFinish(succeedEvent);
            }

            @Override
            public void onDownloading(int progress) {
                // Intermediate progress is sent as a successful event, and any value below 100
                // only moves the bar.
                VideoFileDownloadCompleteEvent event = new VideoFileDownloadCompleteEvent(true, bean.url, bean.md5);
                event.progress = progress;
                Logg.i(TAG, "download video file: " + bean.url + " progress " + progress);
                onVideoFileDownloadFinish(event);
            }

            @Override
            public void onDownloadFailed(IMException e) {
                Logg.e(TAG, "download video failed: bean[" + JsonUtil.toJson(bean) + "]", e);
                // A failure event carries no progress, and onVideoFileDownloadFinish cleans up
                // based on the md5.
                VideoFileDownloadCompleteEvent failEvent = new VideoFileDownloadCompleteEvent(false, bean.url, bean.md5);
                onVideoFileDownloadFinish(failEvent);

            }
        });
    }

    /**
     * Download callbacks can arrive after the activity is closing, so they are dropped at that
     * point to avoid touching released views.
     */
    private void onVideoFileDownloadFinish(VideoFileDownloadCompleteEvent event) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (event.succeed) {
            // Example: progress 40 sets the bar to 40, and progress 100 shows the controls, hides
            // the bar and plays. A value above 100 changes nothing.
            if (event.progress < 100) {
                mProgressBar.setProgress(event.progress);
            } else if (event.progress == 100) {
                mVideoView.setFuncVisiable(true);
                mProgressBar.setVisibility(View.GONE);
                File file = FileUtils.getLocalVideoFile(event.md5);
                // Playback starts only if the md5-named file is actually present.
                if (file.exists()) {
                    mVideoView.setVideoPath(file.getAbsolutePath());
                    mVideoView.startPlay();
                }
            }

        } else {
            // The failed file is deleted because startDownloadVideo treats any existing md5 file
            // as complete. A partial file would otherwise be played on the next open.
            mProgressBar.setVisibility(View.GONE);
            //download failed. remove file.
            File localVideoFile = FileUtils.getLocalVideoFile(event.md5);
            if (localVideoFile.exists()) {
                localVideoFile.delete();
            }
        }

    }

    private void showButtomDialog() {

        // The dialog rows are the string-array entries as they stand, and a row's position selects
        // the action below.
        String[] array = getResources().getStringArray(R.array.chatui_activity_video_play_func_list);
        List<String> list = new ArrayList<>();
        Collections.addAll(list, array);
        final BottomDialog.BaseDialogListAdapter dialogAdapter = new BottomDialog.BaseDialogListAdapter<String>(this) {
            @Override
            protected String getItemData(String data) {
                return data;
            }
        };
        final BottomDialog dialog = new BottomDialog<String>(this, list, -1) {
            @Override
            protected BottomDialog.BaseDialogListAdapter<String> initAdapter() {
                return dialogAdapter;
            }
        };
        dialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String data, View view) {
                switch (position) {
                    // Forwarding wraps the current message JSON in a new video Msg and hands it to
                    // the app's jump dependency together with the conversation.
                    case ACTION_SEND_VIDEO:
                        if (mVideoMsgBean != null) {
                            Msg msg = new Msg();
                            msg.setMsgType(MsgItemType.MESSAGE_VIDEO);
                            msg.setMsgContent(JsonUtil.toJson(mVideoMsgBean));
                            ChatUiSdk.getChatJumpActivityDependency().jumpToReplayActivity(VideoPlayActivty.this, convBean, msg);
                        }
                        break;
                    case ACTION_SAVE_VIDEO:
                        // The md5-named cache file is copied to the media directory, and its cache
                        // path is appended to the toast.
                        FileUtils.saveVideoToMediaDir(FileUtils.getLocalVideoFile(mVideoMsgBean.md5).getAbsolutePath(), VideoPlayActivty.this);
                        Toast.makeText(VideoPlayActivty.this, getResources().getString(com.cydetec.sdk.chatui.R.string.chatui_chat_saved) + FileUtils.getLocalVideoFile(mVideoMsgBean.md5).getAbsolutePath(), Toast.LENGTH_SHORT).show();
                        break;
                    case ACTION_CONCEL:
                    default:
                        break;
                }
                // The dialog closes after any row, including cancel.
                dialog.dismiss();
            }
        });
        dialog.setHeightWrapContent(true);
        dialog.show();
    }
}
