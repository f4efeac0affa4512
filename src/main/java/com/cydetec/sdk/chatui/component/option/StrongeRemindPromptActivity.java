/*
 * Shows a full-screen, translucent prompt for one conversation's push message and lets the user
 * close it, open the chat, or pick a quick reply. Callers start it through startActivity with a
 * title, a description, an avatar and a JSON push payload. checkExtraExist validates these and
 * fills the fields that initData renders, both in onCreate and when a new intent reaches a running
 * instance. While the prompt is visible, StrongReminderUtil's ring-and-vibrator playback runs.
 * Event-bus events can close the prompt or silence it, and onDestroy releases the request
 * subscriptions, the dialog, the bus registration and the playback.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.option.event.CloseSRPromtActivityEvent;
import com.cydetec.sdk.chatui.component.option.event.CloseSRRingAndVibratorEvent;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StrongeRemindPromptActivity extends ChatUiBaseActivity implements View.OnClickListener {
    /**
     * True from a successful onCreate until onDestroy. It stays false for an instance that
     * finishes early because its extras were rejected.
     */
    public static boolean sIsShowing = false;

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_DESC = "desc";
    private static final String EXTRA_AVATAR = "avatar";
    private static final String EXTRA_PUSH_INFO = "pushInfo";

    /**
     * One handler shared by every instance, created when the class is first initialized. It only
     * schedules the quick-reply timeout in mRunnable.
     */
    private final static Handler mHandler;

    static {
        mHandler = new Handler();
    }

    private long mConvId;

    protected final String TAG = getClass().getSimpleName() + "TAG";

    private String mAvatar;
    private String mDesc;
    private String mDisplayName;
    private long mMsgId;
    /**
     * Defaults to true, but every payload that parses replaces it with
     * StrongReminderUtil.isPlayMusic(). onResume checks it before starting playback.
     */
    private boolean mIsPlayMusic = true;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context, such as a
     * service or the application context. pushInfo must be JSON that parses into IMPushInfo,
     * otherwise the prompt finishes at once.
     */
    public static void startActivity(Context context, String title, String desc, String avatar, String pushInfo) {
        Intent intent = new Intent(context, StrongeRemindPromptActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESC, desc);
        intent.putExtra(EXTRA_AVATAR, avatar);
        intent.putExtra(EXTRA_PUSH_INFO, pushInfo);
        context.startActivity(intent);
    }

    /**
     * Returns false, and onCreate finishes, when a suppressing state holds, when extras are
     * missing, or when pushInfo does not parse. Fields are only overwritten by a payload that
     * reaches the parse step. A payload rejected by the first check leaves the previous
     * conversation's fields in place.
     */
    private boolean checkExtraExist(Bundle extras) {
        // Java gives && higher precedence than ||. The voice-call condition therefore applies only
        // when VoiceCallActivity.isStarted is true and the RTC dependency's isIdleState() is false.
        // The other two flags reject on their own.
        if (ChatUiSdk.gIsVrScreenPrompt || ChatUiSdk.sIsLive || VoiceCallActivity.isStarted && !ChatUiSdk.getChatRtcDependency().isIdleState()) {
            Logg.i(TAG, "goToStrongReminderActivity cancel,vrScreenPrompt or isLive is voicecall");
            return false;
        }

        if (extras == null) {
            return false;
        }

        mDisplayName = extras.getString(EXTRA_TITLE);
        mDesc = extras.getString(EXTRA_DESC);
        mAvatar = extras.getString(EXTRA_AVATAR);
        IMPushInfo cydetecPushInfo = JsonUtil.fromJson(extras.getString(EXTRA_PUSH_INFO), IMPushInfo.class);
        if (cydetecPushInfo == null) {
            return false;
        }
        mConvId = cydetecPushInfo.conv_id;
        mMsgId = cydetecPushInfo.msg_id;
        mIsPlayMusic = StrongReminderUtil.isPlayMusic();

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme, the transparent window background and the disabled animations are applied
        // before super.onCreate and setContentView. That way the layout is inflated under them and
        // the prompt appears over the current screen without a transition.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_stronge_remind_prompt);
        // Registering before the extras check keeps this call paired with the unregister in
        // onDestroy, which still runs after the early finish below.
        IMEventBus.get().register(this);

        Bundle extras = getIntent().getExtras();
        Logg.i(TAG, "onCreate...");
        // Returning right after finish skips view setup, so initView and initData never run for a
        // rejected payload.
        if (!checkExtraExist(extras)) {
            finish();
            return;
        }

        Logg.i(TAG, "onCreate: convId = " + mConvId + ";msgId = " + mMsgId + ";displayName = " + mDisplayName + ";desc = " + mDesc + ";isPlayMusic = " + mIsPlayMusic);
        ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindExposure();

        initView();
        initData();
        sIsShowing = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logg.i(TAG, "onResume, isPlayMusic=" + mIsPlayMusic + ";convid=" + mConvId);
        // Playback starts on every resume, so coming back from another screen starts it again
        // whenever mIsPlayMusic is true.
        if (!mIsPlayMusic) {
            return;
        }
        StrongReminderUtil.playRingAndVibrator(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logg.i(TAG, "onPause, mConvId=" + mConvId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logg.i(TAG, "onStop, mConvId=" + mConvId);
    }

    /**
     * Runs on the main thread and closes this prompt whatever convId the event carries; the id is
     * only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivityEvent(CloseSRPromtActivityEvent event) {
        Logg.i(TAG, "close cased by ChatFragemnt onCreate with conv = " + event.convId);
        finish();
    }

    /**
     * Stops ring and vibration only while the screen is off. With the screen on, the event is
     * ignored and playback continues until onNewIntent or onDestroy stops it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseRingAndVibratorEvent(CloseSRRingAndVibratorEvent event) {
        Logg.i(TAG, "onCloseRingAndVibratorEvent ");
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm.isScreenOn()) {
            Logg.i(TAG, "onCloseRingAndVibratorEvent screenOn");
            return;
        }
        StrongReminderUtil.closeRingAndVibrator();
    }

    @Override
    protected void onDestroy() {
        Logg.i(TAG, "onDestroy = " + mConvId);
        sIsShowing = false;
        // Drops any pending quick-reply request subscriptions so their callbacks are no longer
        // tied to this finished activity.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        // Dismissing here keeps a still-open quick-reply dialog from outliving its activity
        // window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        IMEventBus.get().unregister(this);
        // Stopping playback here covers every exit path: a button, the close event, a quick-reply
        // choice, or a rejected payload in onCreate.
        StrongReminderUtil.closeRingAndVibrator();
        super.onDestroy();
    }


    /**
     * Holds the quick-reply request subscriptions; onDestroy unsubscribes them.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    private ImageView mAvatarIv;
    private TextView mUserNameTv;
    private ImageView mCloseIv;
    private Button mReplayBtn;
    private Button mFasterReplayBtn;
    private TextView mContentTv;

    private void initView() {
        mAvatarIv = findView(R.id.iv_avatar);
        mUserNameTv = findView(R.id.tv_user_name);
        mCloseIv = findView(R.id.iv_close);
        mReplayBtn = findView(R.id.btn_replay);
        mFasterReplayBtn = findView(R.id.btn_faster_replay);
        mContentTv = findView(R.id.tv_content);

        mCloseIv.setOnClickListener(this);
        mFasterReplayBtn.setOnClickListener(this);
        mReplayBtn.setOnClickListener(this);
    }

    private void initData() {
        // An empty avatar or name leaves its view untouched. After onNewIntent, an empty value
        // therefore keeps the previous conversation's avatar or name on screen.
        if (!TextUtils.isEmpty(mAvatar)) {
            ConvUiHelper.loadAvatar(this, mAvatar, mAvatarIv, R.dimen.chatui_dimen_50dp, R.dimen.chatui_dimen_50dp, false);
        }
        if (!TextUtils.isEmpty(mDisplayName)) {
            mUserNameTv.setText(mDisplayName);
        }
        initContentView();
    }

    private void initContentView() {
        // Unlike the name and avatar, the content is always set, falling back to a fixed string
        // when the description is empty.
        if (!TextUtils.isEmpty(mDesc)) {
            mContentTv.setText(mDesc);
        } else {
            mContentTv.setText(R.string.chatui_stronge_remind_activity_other_content);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logg.i(TAG, "onNewIntent:" + mConvId);
        // Unlike onCreate, a rejected intent does not finish the activity; the prompt keeps
        // showing the current conversation.
        if (!checkExtraExist(intent.getExtras())) {
            Logg.i(TAG, "onNewIntent rejected, keep current:" + mConvId);
            return;
        }
        Logg.i(TAG, "onNewIntent success:" + mConvId);
        // The dialog's item listener reads mConvId only when an entry is tapped. A list opened for
        // the previous conversation is therefore cancelled, so it cannot send its reply into the
        // new one. Playback is then stopped and the new payload rendered.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
        StrongReminderUtil.closeRingAndVibrator();
        initData();
    }

    private BottomDialog<String> mDialog;

    /**
     * Reached from the request's response or from the 3000 ms timeout with default entries. Any
     * dialog still showing is dismissed first, so only one list is open at a time.
     */
    private void showCommonLanguageDialog(List<String> data) {
        BottomDialog.BaseDialogListAdapter dialogAdapter = new BottomDialog.BaseDialogListAdapter<String>(this) {
            @Override
            protected String getItemData(String item) {
                return item;
            }
        };
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new BottomDialog<String>(this,
                R.string.chatui_strong_remind_select_common_language_title,
                data, -1) {
            @Override
            protected BottomDialog.BaseDialogListAdapter<String> initAdapter() {
                return dialogAdapter;
            }
        };
        mDialog.setHeightWrapContent(true);
        mDialog.setmBottomTextView(getString(R.string.chatui_cancel), null);
        mDialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int index, String data, View view) {
                // Tapping an entry opens the chat for mConvId with source port
                // im_strongreminder_quickreply. A non-empty entry is also passed through msg(-1,
                // data); an empty one opens the chat without it. The dialog is then dismissed and
                // the prompt finished.
                HashMap<String, String> params = new HashMap<>();
                params.put("port", "im_strongreminder_quickreply");

                IChatFragmentErtrasBuilderActions actions = ChatFragment.buildIntentExtras(JsonTools.toJson(params)).convId(mConvId);
                if (!TextUtils.isEmpty(data)) {
                    actions.msg(-1, data);
                }
                Bundle bundle = actions.get();
                ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(StrongeRemindPromptActivity.this, bundle);
                mDialog.dismiss();
                finish();
            }
        });
        // The response or the timeout can arrive after the activity is destroyed. Showing a dialog
        // on a destroyed activity would fail, so the dialog is then skipped.
        if (!isDestroyed()) {
            mDialog.show();
        }
    }

    /**
     * Fires 3000 ms after a quick-reply tap unless the response or an error removes it first. It
     * then shows StrongReminderUtil's default entries.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Logg.e(TAG, "request common language timeout...");
            showCommonLanguageDialog(StrongReminderUtil.buildDefaultData(StrongeRemindPromptActivity.this));
        }
    };

    @Override
    public void onClick(View view) {
        // When the analytics bridge returns 1, the click ends here and no action runs.
        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_faster_replay) {
            Logg.i(TAG, "faster_replay:" + mConvId);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindClick("\u5feb\u6377\u56de\u590d");
            // The timeout is posted before the request, so the callbacks can always remove it. On
            // error it is removed and no dialog appears. If the response comes after the timeout,
            // showCommonLanguageDialog dismisses the default list and shows the received one. This
            // branch returns, so the prompt stays open behind the dialog.
            mHandler.postDelayed(mRunnable, 3000);

            mCompositeSubscription.add(StrongReminderUtil.requestCommonLanguage(this, mConvId, new CallBackListener<List<String>>() {
                @Override
                public void onResponse(List<String> data) {
                    mHandler.removeCallbacks(mRunnable);
                    showCommonLanguageDialog(data);
                }

                @Override
                public void onError(IMException e) {
                    mHandler.removeCallbacks(mRunnable);
                }
            }));
            return;
        } else if (id == R.id.iv_close) {
            Logg.i(TAG, "close:" + mConvId);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindClick("\u5173\u95ed");
        } else if (id == R.id.btn_replay) {
            Logg.i(TAG, "replay:" + mConvId);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindClick("\u56de\u590dta");
            // Replay opens the chat for mConvId with source port im_strongreminder_reply and no
            // preset message.
            HashMap<String, String> params = new HashMap<>();
            params.put("port", "im_strongreminder_reply");
            Bundle bundle = ChatFragment.buildIntentExtras(JsonTools.toJson(params)).convId(mConvId).get();
            ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(StrongeRemindPromptActivity.this, bundle);
        }
        // Reached by close, by replay and by any other view id, but not by the quick-reply branch,
        // which returned earlier.
        finish();
    }

    /**
     * The empty body does not call super, so the back key cannot dismiss the prompt. It ends only
     * through its buttons, a quick-reply choice or the close event.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected int initThemeResId() {
        return android.R.style.Theme_Translucent_NoTitleBar;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
