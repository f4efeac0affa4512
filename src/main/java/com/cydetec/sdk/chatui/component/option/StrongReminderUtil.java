/*
 * Shows a full-screen overlay that alerts the user to a message in one conversation, with the
 * sender's avatar, name and text, and plays a looping ringtone plus a delayed repeating vibration.
 * All state is static, so only one overlay and one ring session exist at a time: a second call
 * while the overlay is up reuses the same view and restarts the sound. The ring stops on
 * dismissal, on a repeat show, or when a 60-second timer ends, whichever comes first. The
 * quick-reply button fetches up to five phrases from the server, or falls back to a single default
 * phrase, and lists them in a panel. Tapping a phrase or reply opens the chat and dismisses the
 * overlay.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageInfo;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageItem;
import com.cydetec.sdk.chatui.conv.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.chatui.view.MaxHeightRecyclerView;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class StrongReminderUtil {

    private static final String TAG = "StrongReminderUtil";
    /**
     * Used with repeat index 0, the pattern loops from its start as alternating off/on
     * milliseconds: wait 1000, vibrate 1000, wait 1000, vibrate 1000, then again.
     */
    private final static long[] PATTER = {1000, 1000, 1000, 1000};
    /**
     * Null means no player exists; closeRingAndVibrator always resets it to null, so the next play
     * builds a fresh one.
     */
    public static MediaPlayer sMediaPlayer;
    private static WindowManager sWindowManager;
    private static Vibrator sVibrator;
    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class; it
     * only carries the delayed vibration start.
     */
    private static Handler sHandler = new Handler();
    /**
     * True from addView until removeView; it decides whether a new show inflates a new view or
     * reuses the current one.
     */
    private static boolean sIsShown;
    private static View sStrongReminderView;

    private static Subscription sSubscription;
    /**
     * Keeps the 60-second window counting from the first play of a session instead of restarting
     * on each call; reset in closeRingAndVibrator.
     */
    private static boolean sIsCountDownTimerStart = false;

    /**
     * Counts 60000 ms in 1000 ms ticks, and the ticks do nothing; on finish only the sound and
     * vibration stop while the overlay stays on screen.
     */
    private static final CountDownTimer TIMER = new CountDownTimer(60000, 1000) {

        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            closeRingAndVibrator();
        }
    };

    /**
     * Expects a prior show to have set sWindowManager and added the view. Unsubscribing the phrase
     * request stops its callback from filling the panel of a removed view.
     */
    public static void dismissStrongReminderPopupWindow() {
        sWindowManager.removeView(sStrongReminderView);
        sIsShown = false;
        closeRingAndVibrator();
        if (sSubscription != null && !sSubscription.isUnsubscribed()) {
            sSubscription.unsubscribe();
        }
    }

    /**
     * Returns false only when a video call is active and the RTC state is not idle. For example,
     * videoCalling true with non-idle gives false, and any non-video call gives true.
     */
    public static boolean isPlayMusic() {
        boolean isVoiceCallStarted = ChatUiSdk.getChatRtcDependency().isVideoCallingState();
        boolean isVoiceing = !ChatUiSdk.getChatRtcDependency().isIdleState();
        Logg.d(TAG, "showStrongReminderPopupWindow,"
                + "isVoiceCallStarted:" + isVoiceCallStarted + "," + "isVoiceing:" + isVoiceing);
        return !isVoiceCallStarted || !isVoiceing;
    }

    /**
     * 未占用则显示新强提醒
     * 占用则重置强提醒效果
     */
    public static void showStrongReminderPopupWindow(final Context context, String senderName,
            String content, String senderIcon, final long convId) {

        // Any missing piece of the cached state forces a fresh inflate and addView. Otherwise the
        // existing view is kept and only the running ring and pending request are stopped, so the
        // texts below overwrite the previous sender's.
        if (!sIsShown || sWindowManager == null || sStrongReminderView == null) {
            sStrongReminderView = LayoutInflater.from(context).inflate(R.layout.chatui_view_strong_reminder_popup, null);
            sWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Overlay windows need the draw-over-other-apps permission; older releases use the
                // system alert type instead.
                p.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                p.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            p.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
            p.format = PixelFormat.TRANSLUCENT;
            // MATCH_PARENT on both sides makes the overlay cover the whole screen.
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.MATCH_PARENT;

            sWindowManager.addView(sStrongReminderView, p);
            sIsShown = true;

        } else {

            closeRingAndVibrator();
            if (sSubscription != null && !sSubscription.isUnsubscribed()) {
                sSubscription.unsubscribe();
            }
        }
        // Hidden on every show, including reuse, so a phrase list from the previous message is not
        // left open.
        final LinearLayout ll_common_language = (LinearLayout) sStrongReminderView.findViewById(R.id.ll_common_language);
        ll_common_language.setVisibility(View.GONE);
        MaxHeightRecyclerView rv_common_language = (MaxHeightRecyclerView) sStrongReminderView.findViewById(R.id.rv_common_language);
        // A new adapter and new listeners are bound on each show, so the callbacks capture this
        // call's context and convId and replace the earlier ones.
        final BottomDialog.BaseDialogListAdapter<String> adapter = new BottomDialog.BaseDialogListAdapter<String>(context) {
            @Override
            protected String getItemData(String item) {
                return item;
            }
        };
        adapter.setItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String data, View convertView) {

                HashMap<String, String> bundle = new HashMap<>();
                // The port value marks the chat entry as coming from a quick-reply phrase, unlike
                // the reply button's value.
                bundle.put("port", "im_strongreminder_quickreply");

                IChatFragmentErtrasBuilderActions builder = ChatFragment.buildIntentExtras(JsonTools.toJson(bundle)).convId(convId);

                // An empty phrase opens the chat without a prefilled message.
                if (!TextUtils.isEmpty(data)) {
                    builder.msg(-1, data);
                }
                ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, builder.get());
                dismissStrongReminderPopupWindow();
            }
        });

        rv_common_language.setLayoutManager(new LinearLayoutManager(context));
        rv_common_language.setAdapter(adapter);
        sStrongReminderView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1 the click is treated as handled and ignored
                // here.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // Cancel only folds the phrase panel; the overlay and the ring keep running.
                ll_common_language.setVisibility(View.GONE);
            }
        });

        sStrongReminderView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                Logg.i(TAG, "close:" + convId);
                // Reports a close label to the statistics dependency before the overlay is
                // removed.
                ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindClick("关闭");
                dismissStrongReminderPopupWindow();
            }
        });

        sStrongReminderView.findViewById(R.id.btn_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                Logg.i(TAG, "replay:" + convId);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindClick("回复ta");
                HashMap<String, String> bundle = new HashMap<>();
                bundle.put("port", "im_strongreminder_reply");

                Bundle extras = ChatFragment.buildIntentExtras(JsonTools.toJson(bundle)).convId(convId).get();

                ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, extras);
                dismissStrongReminderPopupWindow();
            }
        });


        sStrongReminderView.findViewById(R.id.btn_quick_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindClick("快捷回复");

                // Cancels any request still in flight, so rapid taps deliver only the last list.
                if (sSubscription != null && !sSubscription.isUnsubscribed()) {
                    sSubscription.unsubscribe();
                }
                // requestCommonLanguage, as written below, answers through onResponse only, with a
                // default list on failure, so onError is never reached from it.
                sSubscription = requestCommonLanguage(context, convId, new CallBackListener<List<String>>() {
                    @Override
                    public void onResponse(List<String> response) {
                        ll_common_language.setVisibility(View.VISIBLE);
                        adapter.setDatas(response);
                    }

                    @Override
                    public void onError(IMException e) {

                    }
                });
            }
        });


        // Loads the avatar at 40dp by 40dp into the overlay.
        ConvUiHelper.loadAvatar(context,
                senderIcon,
                (ImageView) sStrongReminderView.findViewById(R.id.iv_avatar),
                R.dimen.chatui_dimen_40dp,
                R.dimen.chatui_dimen_40dp,
                false);
        ((TextView) sStrongReminderView.findViewById(R.id.tv_name)).setText(senderName);
        ((TextView) sStrongReminderView.findViewById(R.id.tv_content)).setText(content);

        // The ring is skipped when isPlayMusic reports a call in progress, but the overlay is
        // still shown.
        if (isPlayMusic()) {
            playRingAndVibrator(context);
        }

    }


    public static void playRingAndVibrator(final Context context) {
        // Vibration starts 2 seconds later; closeRingAndVibrator clears the handler, so a close
        // within those 2 seconds prevents it. The null check keeps a single vibrator session.
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logg.i(TAG, "start vibrate:" + sVibrator);
                if (null == sVibrator) {
                    sVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    sVibrator.vibrate(PATTER, 0);
                }
            }
        }, 2000);

        // If opening or preparing the asset throws, sMediaPlayer stays non-null without playing,
        // so no new player is created until closeRingAndVibrator clears it.
        if (null == sMediaPlayer) {
            sMediaPlayer = new MediaPlayer();
            AssetFileDescriptor afd = null;
            try {
                afd = context.getAssets().openFd("remind_music.mp3");
                // The asset sits inside the package, so its offset and length select the right
                // bytes of the shared descriptor.
                sMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // Uses the notification stream, so the ring follows the notification volume and
                // loops until stopped.
                sMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                sMediaPlayer.setLooping(true);
                sMediaPlayer.prepare();
                sMediaPlayer.start();
            } catch (IOException e) {
                Logg.e(TAG, "play ring exception : ", e);
            } finally {
                // The descriptor is closed whether or not playback started.
                if (afd != null) {
                    try {
                        afd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (!sIsCountDownTimerStart) {
            TIMER.start();
            sIsCountDownTimerStart = true;
        }
    }

    public static void closeRingAndVibrator() {
        Logg.i(TAG, "closeRingAndVibrator");
        // Removing the pending runnable first keeps a delayed vibration from starting after this
        // cleanup.
        sHandler.removeCallbacksAndMessages(null);
        if (null != sVibrator) {
            Logg.i(TAG, "close vibrator...");
            sVibrator.cancel();
            sVibrator = null;
        }
        if (null != sMediaPlayer) {
            try {
                // Only a playing player is stopped and released; a non-playing one is simply
                // dropped by the null assignment below.
                if (sMediaPlayer.isPlaying()) {
                    sMediaPlayer.stop();
                    sMediaPlayer.release();
                }
            } catch (IllegalStateException e) {
                Logg.e(TAG, "stop Ring:" + e);
            } finally {
                sMediaPlayer = null;
            }
        }
        // Cancelling the timer and clearing the flag lets the next play open a new 60-second
        // window.
        TIMER.cancel();
        sIsCountDownTimerStart = false;
    }


    /**
     * 获取常用语
     *
     * @param context
     * @param convId
     */
    public static Subscription requestCommonLanguage(final Context context, long convId, final CallBackListener<List<String>> callBack) {

        // Queries phrases for the conversation id as a string, running the network call on the IM
        // scheduler and delivering results on the main thread so callbacks can update views.
        return IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .checkUsefulExpression(String.valueOf(convId), StringUtil.trim(""), null)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CommonLanguageInfo>>() {
                    @Override
                    public void call(BaseResponse<CommonLanguageInfo> response) {
                        // Success needs errno 0, non-null data and a non-empty voList; only the
                        // first five phrases are kept, so 8 items give 5 and 3 give 3.
                        if (response != null && response.errno == 0) {
                            if (response.data != null) {
                                List<CommonLanguageItem> voList = response.data.voList;
                                if (voList != null && voList.size() > 0) {

                                    List<String> datas = new ArrayList<String>();
                                    for (int index = 0; index < 5 && index < voList.size(); index++) {
                                        datas.add(voList.get(index).phrase);
                                    }
                                    callBack.onResponse(datas);
                                    return;
                                }
                            }
                        }
                        // Every other outcome, including a null response, gives the caller the
                        // one-item default list before the failure is logged.
                        callBack.onResponse(buildDefaultData(context));
                        if (response != null) {
                            Logg.e(TAG, "requestCommonLanguage list fail errorCode = ", response.error);
                        } else {
                            Logg.e(TAG, "requestCommonLanguage list fail, response = null");
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or parsing errors also fall back to the default list, so the
                        // panel always receives at least one entry.
                        callBack.onResponse(buildDefaultData(context));
                        Logg.e(TAG, "requestCommonLanguage list fail", throwable);
                    }
                });
    }

    /**
     * Builds a one-element list holding the localized greeting string, used whenever no server
     * phrases are available.
     */
    public static List<String> buildDefaultData(Context context) {
        List<String> datas = new ArrayList<String>();
        datas.add(context.getString(R.string.chatui_hello));
        return datas;
    }
}
