/*
 * Shows a full-screen popup with the recording status while a voice message is captured, and turns
 * a finished take into an audio-message event. startRecord picks one of two recorder paths from a
 * version string. The recorder callbacks call doRecording and doStop, which do not touch views
 * themselves but post action codes to mUIHandler. MyHandler then moves mRecordState and switches
 * the popup between the recording, countdown, too-short and cancelled layouts. stopRecord stores
 * whether the take should be sent and stops the recorder, and the stop callback then sends,
 * cancels or reports failure; destroyTipView closes the popup, drops pending messages and puts the
 * state back to stopped so the next recording can start.
 */
package com.cydetec.sdk.chatui.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.homelink.ljpermission.LjPermissionUtil;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.audio_engine.BKRecorder;
import com.cydetec.sdk.audio_engine.DefaultRecorderCallback;
import com.cydetec.sdk.audio_engine.encoder.AudioEncoderFactory;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.event.SendAudioMsgEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.PermissionUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.util.FileCacheUtils;
import com.cydetec.soundlib.MP3Recorder;
import com.cydetec.soundlib.MP3RecorderSDK;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.List;

public class VoiceStateView extends FrameLayout{
    /**
     * State flow: INITED at construction, PREPARED once startRecord accepts, STARTED when the
     * recorder reports start, STOPING while a stop tip is on screen, and STOPED after
     * destroyTipView. startRecord only accepts a new start from INITED or STOPED.
     */
    public static final int RECORD_STATE_INITED = 0;
    public static final int RECORD_STATE_PREPARED = 1;
    public static final int RECORD_STATE_STARTED = 2;
    public static final int RECORD_STATE_STOPING = 3;
    public static final int RECORD_STATE_STOPED = 4;
    public static final int REQUEST_AUDIO_PERMISSION_CODE = 120;

    /**
     * Action codes posted from the recorder callbacks to mUIHandler and handled in MyHandler, so
     * every view change happens on the handler's thread.
     */
    private static final int ACTION_START = 1;
    private static final int ACTION_STOP = 2;
    private static final int ACTION_UPDATE_VOLUME = 3;
    private static final int ACTION_TOO_SHORT = 4;
    private static final int ACTION_DESTROY = 5;
    private static final int ACTION_TIMEOUT = 6;
    private static final int ACTION_NO_PERMISSION = 7;
    private static final int ACTION_CANCEL = 8;
    private static final int ACTION_RECORD_FAILED = 9;

    private static final String TAG = "VoiceStateView";
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordState {
    }

    private View mRootView;
    private TextView mTimerTV;
    private TextView mStateTV;
    private ImageView mTooShortIV;
    private ImageView mVolumeIV;

    private MyHandler mUIHandler;

    private PopupWindow mRecordWindow;

    private int mRecordState = RECORD_STATE_INITED;
    /**
     * Set to true by each accepted startRecord and overwritten by stopRecord; doStop reads it to
     * choose between sending and showing the cancelled tip.
     */
    private boolean mNeedSend;

    private MP3Recorder mMp3Recorder;
    private BKRecorder mBKRecorder;
    /**
     * Anchor for the popup; when it is null, initTipView never creates the window and every tip
     * setter does nothing.
     */
    private View mParentRootView;


    /**
     * The context must be an Activity, because innerInit casts it when building the handler.
     */
    public VoiceStateView(Context context, View parentRootView) {
        super(context);
        mParentRootView = parentRootView;
        innerInit();
    }

    private void innerInit() {
        // Inflating with attachToRoot true returns this view itself, so mRootView is this
        // VoiceStateView, and the popup later shows the whole view as its content.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.chatui_view_chat_voice_state_layout, this, true);

        mTimerTV = mRootView.findViewById(R.id.tv_audio_timer);
        mStateTV = mRootView.findViewById(R.id.tv_audio_state_text);
        mTooShortIV = mRootView.findViewById(R.id.iv_audio_state_too_short_image);
        mVolumeIV = mRootView.findViewById(R.id.iv_audio_state_volume_image);
        // The Handler is built without a Looper argument, so it binds to the looper of the thread
        // that constructs this view, and handled messages run there.
        mUIHandler = new MyHandler((Activity) getContext());
    }

    /**
     * Creates and shows the popup at most once. A call while mRecordWindow already exists, or with
     * no parent root view, only logs. destroyTipView clears mRecordWindow, which lets the next
     * recording create a fresh popup.
     */
    public void initTipView(View parent) {
        Logg.d(TAG, "initTipView1");
        if (mParentRootView != null && mRecordWindow == null) {
            Logg.d(TAG, "initTipView3");
            mRecordWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The focus and touch flags are set before the popup is shown.
            mRecordWindow.setFocusable(true);
            mRecordWindow.setOutsideTouchable(false);
            // With the window not touchable, touch events are not delivered to the popup even
            // though it covers the screen.
            mRecordWindow.setTouchable(false);
            mRecordWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            Logg.d(TAG, "initTipView2");
        }
    }

    /**
     * Countdown layout, with the remaining seconds from doRecording in the timer text. Like the
     * other tip setters, it does nothing when no popup is showing.
     */
    public void setTimeoutTipView(int remainSec) {
        if (mRecordWindow != null) {
            mVolumeIV.setVisibility(GONE);
            mTooShortIV.setVisibility(GONE);
            mStateTV.setVisibility(VISIBLE);
            mStateTV.setText(R.string.chatui_chat_voice_time_remaining);
            mTimerTV.setText(String.format("%s", remainSec));
            mTimerTV.setVisibility(VISIBLE);
        }
    }

    /**
     * Resets the volume image to the lowest icon, so each recording starts from the quietest level
     * before any volume updates arrive.
     */
    public void setRecordingTipView() {
        if (mRecordWindow != null) {
            mVolumeIV.setVisibility(VISIBLE);
            mTooShortIV.setVisibility(GONE);
            mStateTV.setVisibility(VISIBLE);
            mStateTV.setText(R.string.chatui_chat_voice_cancel_tips);
            mTimerTV.setVisibility(GONE);
            mVolumeIV.setImageDrawable(getContext().getResources().getDrawable(R.drawable.chatui_ic_voice_volume_1));
        }
    }

    /**
     * Returns true only when the popup exists. The handler then leaves the tip up and schedules a
     * delayed destroy; on false it destroys at once.
     */
    public boolean setAudioShortTipView() {
        Logg.d(TAG, "setAudioShortTipView1:" + mRecordWindow);
        if (mRecordWindow != null) {
            mVolumeIV.setVisibility(GONE);
            mTooShortIV.setVisibility(VISIBLE);
            mStateTV.setVisibility(VISIBLE);
            mStateTV.setText(R.string.chatui_chat_voice_too_short);
            mTimerTV.setVisibility(GONE);
            return true;
        }
        return false;
    }

    /**
     * Same layout and image as the too-short tip, only with the cancelled text, and the same
     * return contract.
     */
    public boolean setAudioCancelTipView() {
        if (mRecordWindow != null) {
            mVolumeIV.setVisibility(GONE);
            mTooShortIV.setVisibility(VISIBLE);
            mStateTV.setVisibility(VISIBLE);
            mStateTV.setText(R.string.chatui_chat_voice_has_cancel);
            mTimerTV.setVisibility(GONE);
            return true;
        }
        return false;
    }

    /**
     * Maps a raw level to one of five icons. It subtracts 30, scales by 2.5 (the compound
     * assignment truncates back to int), clamps at 0, then buckets by 20. For example, 50 gives
     * 20, then 50, which is bucket 2 and the second icon. Buckets 0 and 1 share the first icon, so
     * raw levels up to 45 (15 × 2.5 = 37, bucket 1) stay on it, while 46 gives 40 and bucket 2.
     */
    public void onAudioDBChanged(int db) {
        db -= 30;
        db *= 2.5;
        if (db < 0) {
            db = 0;
        }
        switch (db / 20) {
            case 0:
                mVolumeIV.setImageDrawable(getContext().getResources().getDrawable(R.drawable.chatui_ic_voice_volume_1));
                break;
            case 1:
                mVolumeIV.setImageDrawable(getContext().getResources().getDrawable(R.drawable.chatui_ic_voice_volume_1));
                break;
            case 2:
                mVolumeIV.setImageDrawable(getContext().getResources().getDrawable(R.drawable.chatui_ic_voice_volume_2));
                break;
            case 3:
                mVolumeIV.setImageDrawable(getContext().getResources().getDrawable(R.drawable.chatui_ic_voice_volume_3));
                break;
            case 4:
                mVolumeIV.setImageDrawable(getContext().getResources().getDrawable(R.drawable.chatui_ic_voice_volume_4));
                break;
            case 5:
                mVolumeIV.setImageDrawable(getContext().getResources().getDrawable(R.drawable.chatui_ic_voice_volume_5));
                break;
            // Values of 120 or more after scaling (a raw level of 78 or more) land here and show
            // the loudest icon.
            default:
                mVolumeIV.setImageDrawable(getContext().getResources().getDrawable(R.drawable.chatui_ic_voice_volume_5));
                break;
        }
    }

    /**
     * Removes every pending message, including a delayed ACTION_DESTROY and queued volume updates,
     * so nothing redraws the tips after the close. The state becomes STOPED even when no popup was
     * showing, which is what lets startRecord accept the next start.
     */
    public void destroyTipView() {
        mUIHandler.removeCallbacksAndMessages(null);
        if (mRecordWindow != null) {
            mRecordWindow.dismiss();
            mRecordWindow = null;
        }
        mRecordState = RECORD_STATE_STOPED;
    }

    /**
     * Ignored unless the state is INITED or STOPED. A second start while recording, or during the
     * 500 ms too-short or cancelled tip, therefore does nothing.
     */
    public void startRecord(String pcmVersion, String channelCodec) {
        Logg.i(TAG, "startRecord:" + mRecordState + ";version = " + pcmVersion + ";format = " + channelCodec);
        if (mRecordState != RECORD_STATE_STOPED && mRecordState != RECORD_STATE_INITED) {
            return;
        }
        mRecordState = RECORD_STATE_PREPARED;
        mNeedSend = true;
        // Only the exact string v1 selects the MP3Recorder path; empty, v2 and any other value use
        // BKRecorder.
        if (TextUtils.isEmpty(pcmVersion) || TextUtils.equals(pcmVersion, "v2")) {
            recordV2(channelCodec);
        } else if (TextUtils.equals(pcmVersion, "v1")) {
            recordV1();
        } else {
            recordV2(channelCodec);
        }
    }

    /**
     * The target path has no extension. The finished file is looked up as that path plus
     * finalSuffix, which depends only on channelCodec: stop handling checks for .opus when the
     * codec is opus and for .mp3 otherwise.
     */
    private void recordV2(String channelCodec) {
        // BK 录音
        File cacheDir = FileCacheUtils.getVoiceCacheDir(getContext());
        cacheDir.mkdirs();
        final File mAudioFile = new File(cacheDir, String.valueOf(System.currentTimeMillis()));
        final String finalSuffix;
        BKRecorder.Builder builder = new BKRecorder.Builder();
        if (TextUtils.equals(channelCodec, "opus")) {
            // 用opus
            builder.addEncoder(AudioEncoderFactory.createOpusOggEncoder());
            finalSuffix = ".opus";
        } else {
            // 用mp3
            finalSuffix = ".mp3";
        }
        // mp3 兜底
        builder.addEncoder(AudioEncoderFactory.createLameEncoder());
        mBKRecorder = builder.targetFile(mAudioFile.getAbsolutePath()).channelConfig(1)
                .callback(new DefaultRecorderCallback() {
                    // Last duration reported by onRecording, in milliseconds. onStop carries no
                    // duration, so this stored value is what reaches doStop.
                    double mDuration = 0;
                    @Override
                    public void onStart(int sampleRateInHz, int channelCount, int bitDepth) {
                        Logg.i(TAG, "onStart");
                        mUIHandler.sendEmptyMessage(ACTION_START);
                    }

                    @Override
                    public void onStop() {
                        doStop(mDuration, new File(mAudioFile.getAbsolutePath() + finalSuffix));
                    }

                    @Override
                    public void onMaxDurationReached() {
                        Logg.i(TAG, "onMaxDurationReached");
                    }

                    @Override
                    public void onRecording(double durationInMills, double volume) {
                        Logg.i(TAG, "duration:" + durationInMills + ";volume:" + volume);

                        mDuration = durationInMills;
                        doRecording(durationInMills, volume);
                    }

                    @Override
                    public void onError(int error, String msg) {
                        Logg.i(TAG, "onError = " + error+";error = "+msg);
                    }
                }).build();
        mBKRecorder.start();
    }

    /**
     * Above 50 s the volume display gives way to a countdown: the remaining seconds are 10 minus
     * the position within the current 10-second span, truncated to int. At 53500 ms, 53.5 % 10 is
     * 3.5, so 6.5 is truncated and 6 is shown. At or below 50 s, the volume is truncated to int
     * and ends up in onAudioDBChanged.
     */
    private void doRecording(double duration, double volume) {
        if (duration > 50000) {
            Message msg = Message.obtain();
            msg.what = ACTION_TIMEOUT;
            msg.arg1 = (int) (10 - duration / 1000 % 10);
            mUIHandler.sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = ACTION_UPDATE_VOLUME;
            msg.arg1 = (int) volume;
            mUIHandler.sendMessage(msg);
        }
    }

    /**
     * Checks run in order. A take under one second reports too-short even if it was also
     * cancelled, and a cancel takes precedence over a missing file. Only the last branch sends,
     * with the duration truncated to whole seconds: 1999 ms becomes 1.
     */
    private void doStop(double duration, File file) {
        Logg.i(TAG, "onFlushed, needSend:" + mNeedSend);
        if (duration < 1000) {
            mUIHandler.sendEmptyMessage(ACTION_TOO_SHORT);
        } else if (!mNeedSend) {
            mUIHandler.sendEmptyMessage(ACTION_CANCEL);
        } else if (file == null || !file.exists()) {
            mUIHandler.sendEmptyMessage(ACTION_RECORD_FAILED);
        } else {
            mUIHandler.sendEmptyMessage(ACTION_STOP);
            AudioMsgBean audioBean = new AudioMsgBean();
            audioBean.duration = (int) (duration / 1000);
            audioBean.size = file.length();
            audioBean.type = getContext().getResources().getString(R.string.chatui_chat_audio_default_format);
            String content = MsgContentUtils.formatAudioBean(audioBean);
            // The send goes out as an IMEventBus event carrying the formatted content and the file
            // path; this view only posts the event.
            IMEventBus.get().post(new SendAudioMsgEvent(content, file.getAbsolutePath(), null));
        }
    }

    /**
     * Deletes any file already at the timestamp path before recording. Unlike the BKRecorder path,
     * stop handling runs from onFlushed (onStop here only logs), and a missing microphone
     * permission arrives through onNoAudioPermission.
     */
    private void recordV1() {
        MP3RecorderSDK.init(getContext().getApplicationContext(), ChatUiSdk.getChatUiDependency().isDebug());
        mMp3Recorder = new MP3Recorder(false);
        File cacheDir = FileCacheUtils.getVoiceCacheDir(getContext());
        cacheDir.mkdirs();
        final File mAudioFile = new File(cacheDir, System.currentTimeMillis() + ".mp3");
        if (mAudioFile.exists()) {
            mAudioFile.delete();
        }
        mMp3Recorder.setOutputFile(mAudioFile.getAbsolutePath());
        // 设置最长录音时间
        mMp3Recorder.setMaxDuration(60);
        mMp3Recorder.setCallback(new MP3Recorder.Callback() {
            double mDuration = 0;

            @Override
            public void onStart() {
                Logg.i(TAG, "onStart");
                mUIHandler.sendEmptyMessage(ACTION_START);
            }

            @Override
            public void onPause() {
                Logg.i(TAG, "onPause");
            }

            @Override
            public void onResume() {
                Logg.i(TAG, "onResume");
            }

            @Override
            public void onStop(int stopReason) {
                Logg.i(TAG, "onStop");
            }

            @Override
            public void onReset() {
                Logg.i(TAG, "onReset");
            }

            @Override
            public void onRecording(double duration, double volume) {
                Logg.i(TAG, "duration:" + duration + ";volume:" + volume);

                mDuration = duration;
                doRecording(duration, volume);
            }

            @Override
            public void onMaxDurationReached() {
                Logg.i(TAG, "onMaxDurationReached");
            }

            @Override
            public void onFlushed() {
                // The duration stored by the last onRecording call and the file chosen before
                // start go to doStop.
                doStop(mDuration, mAudioFile);
            }

            @Override
            public void onNoAudioPermission() {
                Logg.i(TAG, "onNoAudioPermission");
                mUIHandler.sendEmptyMessage(ACTION_NO_PERMISSION);
            }
        });
        mMp3Recorder.start();
    }

    /**
     * mNeedSend is set before stopping because the stop callback reads it in doStop. Each recorder
     * reference is cleared right after stop; the callbacks keep their own duration and file, so
     * doStop still gets them.
     */
    public void stopRecord(boolean send) {
        Logg.d(TAG, "stopRecord = " + send);
        mNeedSend = send;
        if (mMp3Recorder != null) {
            mMp3Recorder.stop(3);
            mMp3Recorder = null;
        }
        if (mBKRecorder != null) {
            mBKRecorder.stop();
            mBKRecorder = null;
        }
    }

    /**
     * Applies all view and state changes for the action codes. Messages that arrive after the
     * Activity has been garbage collected are dropped without effect.
     */
    class MyHandler extends Handler {

        private WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Logg.d(TAG, "handleMessage1 = " + msg.what);
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            Logg.d(TAG, "handleMessage2 = " + msg.what);
            switch (msg.what) {
                // The popup appears only once the recorder reports that it started, not when
                // startRecord is called.
                case ACTION_START:
                    mRecordState = RECORD_STATE_STARTED;
                    initTipView(mParentRootView);
                    setRecordingTipView();
                    break;
                // STOPING is set here and then replaced by STOPED at once inside destroyTipView.
                case ACTION_STOP:
                    mRecordState = RECORD_STATE_STOPING;
                    destroyTipView();
                    break;
                case ACTION_UPDATE_VOLUME:
                    onAudioDBChanged(msg.arg1);
                    break;
                // While this tip shows for 500 ms the state stays STOPING, so startRecord refuses
                // a new start until ACTION_DESTROY runs destroyTipView.
                case ACTION_TOO_SHORT:
                    mRecordState = RECORD_STATE_STOPING;
                    if (setAudioShortTipView()) {
                        Message destroyMsg = Message.obtain();
                        destroyMsg.what = ACTION_DESTROY;
                        mUIHandler.sendMessageDelayed(destroyMsg, 500L);
                    } else {
                        destroyTipView();
                    }
                    break;
                case ACTION_DESTROY:
                    destroyTipView();
                    break;
                // Countdown updates leave mRecordState unchanged.
                case ACTION_TIMEOUT:
                    setTimeoutTipView(msg.arg1);
                    break;
                case ACTION_NO_PERMISSION:
                    mRecordState = RECORD_STATE_STOPING;
                    destroyTipView();
                    // The dialog text puts the readable names for the audio permission, one per
                    // line, into the rationale string.
                    List<String> permissionNames = PermissionUtil.transformText(getContext(), Manifest.permission.RECORD_AUDIO);
                    String permissionText = getContext().getString(R.string.chatui_message_permission_rationale, TextUtils.join("\n", permissionNames));
                    new AlertDialog.Builder(getContext())
                            .setCancelable(false)
                            .setTitle(R.string.chatui_permission_tips)
                            .setMessage(permissionText)
                            .setPositiveButton(R.string.chatui_permission_setting_tosetting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // When the analytics bridge returns 1, the click ends there:
                                    // the dialog is neither dismissed nor leads to the settings
                                    // page.
                                    if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                                    dialog.dismiss();
                                    LjPermissionUtil.openSettingPage(getContext());
                                }
                            }).setNegativeButton(R.string.chatui_permission_setting_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                            dialog.dismiss();
                        }
                    }).show();
                    break;
                case ACTION_CANCEL:
                    // Same delayed-close flow as the too-short case, but with the cancelled text.
                    mRecordState = RECORD_STATE_STOPING;
                    if (setAudioCancelTipView()) {
                        Message destroyMsg = Message.obtain();
                        destroyMsg.what = ACTION_DESTROY;
                        mUIHandler.sendMessageDelayed(destroyMsg, 500L);
                    } else {
                        destroyTipView();
                    }
                    break;
                // A failed recording shows a toast and closes the popup at once, with no delayed
                // tip.
                case ACTION_RECORD_FAILED:
                    ToastUtil.toast(getContext(), R.string.chatui_chat_audio_record_failed);
                    mRecordState = RECORD_STATE_STOPING;
                    destroyTipView();
                    break;
                default:
                    break;
            }
        }
    }
}
