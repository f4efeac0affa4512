/*
 * Base screen for a one-to-one voice call, shared by the caller and callee variants. The static
 * starters pick the subclass from the call type. onCreate builds and attaches the presenter, keeps
 * the screen on, registers for bus events, reads the intent and silences other rings. It then
 * wires the shared call timer, the audio controller and a network receiver before the subclass
 * builds its views. Bus events are turned into presenter calls, and the presenter drives the
 * screen back through the ICallView methods such as setCallViewState. Leaving the foreground
 * without exiting shows a floating window. A pause flagged by the audio controller as caused by
 * the screen lock skips the start, resume and stop work.
 */
package com.cydetec.sdk.chatui.component.voip.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.option.event.CloseSRRingAndVibratorEvent;
import com.cydetec.sdk.chatui.component.voip.bean.UiResponseBean;
import com.cydetec.sdk.chatui.component.voip.event.CallConnectingEvent;
import com.cydetec.sdk.chatui.component.voip.event.CallEstablishEvent;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.event.HangUpEvent;
import com.cydetec.sdk.chatui.component.voip.event.NetWorkConditionEvent;
import com.cydetec.sdk.chatui.component.voip.event.PhoneNumEvent;
import com.cydetec.sdk.chatui.component.voip.event.UiResponseEvent;
import com.cydetec.sdk.chatui.component.voip.event.UpdateCallerInfoEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.event.IMEventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseCallActivity<V extends BaseCallActivity, P extends BaseCallPresenter<V>> extends ChatUiBaseActivity implements
        ICall.ICallView, TimeCountHelper.ITimeUpdate {
    /**
     * Request code matched in onActivityResult; when overlay permission has been granted by then,
     * the presenter is asked to shrink the call.
     */
    public static final int REQUEST_CODE = 10001;

    public static final String FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS = "flag_activity_exclude_from_recents";
    /**
     * Intent extra keys. startSponsorVoiceCallActivity fills the caller set, and initData reads
     * them back, plus the fake, no-mic and house keys for callees.
     */
    public static final String CALL_VIEW_TYPE = "voice_call_type";
    public static final String CALL_VIEW_HEAD_URL = "voice_call_head_url";
    public static final String CALL_VIEW_NAME = "voice_call_name";
    public static final String CALL_VIEW_PHONE_NUM = "voice_call_phone_num";
    public static final String CALL_VIEW_HOUSE_ID = "voice_call_house_id";
    public static final String CALL_VIEW_HOUSE_REPORT_ID = "voice_call_house_report_id";
    public static final String CALL_VIEW_IS_CALLER = "voice_call_is_call";
    public static final String CALL_ISFAKE = "isfake";
    public static final String CALL_ISNOMICPERMISSIONMODE = "isNoMicPermissionMode";

    /**
     * Static, so it is shared by every call screen: onCreate sets it and onDestroy clears it.
     */
    public static boolean isStarted = false; // activity是否启动

    /**
     * Compared against UiItem.location in onUiResponseEvent to choose which update hook gets an
     * item.
     */
    public static final int UI_LOCATION_ONE = 1;
    public static final int UI_LOCATION_TWO = 2;


    /**
     * Values for mCallViewState. setCallViewState maps each one to a view switch, and onStop
     * passes the current one to the floating window.
     */
    public static final int WAITING_CALL_VIEW_STATE = 1;
    public static final int TALKING_CALL_VIEW_STATE = 2;
    public static final int FINISHED_CALL_VIEW_STATE = 3;

    public int mCallViewState = WAITING_CALL_VIEW_STATE;
    public String mHeadUrl;
    public String mNameStr;
    public String mPhoneNum;
    /**
     * Compared with "e2s" and "s2e" by the starters, and handed to the floating window in onStop.
     */
    public String mCallType;

    protected String mHouseInfoJsonStr;
    protected String mHouseReportJsonStr;
    protected String mNotice;
    protected P mPresenter;

    protected CallAudioController mCallAudioController;
    protected Vibrator mVibrator;                 //振动器，做响铃提示使用
    protected TimeCountHelper mTimerRunnable;
    public MediaPlayer mMediaPlayer;

    protected IntentFilter mNetIntentFilter;
    protected NetworkChangeReceiver networkChangeReceiver;

    /**
     * Left true for callers; for callees initData sets it true only when both house strings are
     * empty.
     */
    protected boolean mIsIM = true;  // 是否是im发起的通话
    protected boolean mIsNoMicPermissionMode = false;
    protected boolean misFake = false; //是否为假电话

    protected boolean isExit = false;
    /**
     * Used with repeat index 0 in onUpdateCallerInfo, so the whole pattern loops until
     * mVibrator.cancel().
     */
    protected long[] patter = {1000, 1000, 1000, 1000}; // 停止 开启 停止 开启
    /**
     * Created on the thread that constructs the activity. It runs the timer ticks and the delayed
     * exits, and onDestroy clears it so none fire after teardown.
     */
    protected Handler mtimeHandler = new Handler();

    /**
     * Set in onPause when the audio controller reports a lock-screen pause. onStart and onStop
     * then skip their work, and onResume clears it without re-registering audio.
     */
    protected boolean isCasedByWakeLock = false; //是否由于锁屏导致onpause

    /**
     * Defaults to true, but initData reads the extra with default false, so an intent lacking
     * CALL_VIEW_IS_CALLER makes this a callee screen.
     */
    protected boolean mIsCaller = true; // Sponsor：当前是否是呼叫方

    @Retention(RetentionPolicy.SOURCE)
    public @interface CALL_VIEW_STATE {}

    /**
     * Always marks the caller role. A type of "e2s" opens VoiceCallNewActivity, and any other
     * type, including null, opens VoiceCallActivity.
     */
    public static void startSponsorVoiceCallActivity(Context context, String voiceCallHeadUrl,
                                                     String voiceCallName, String voiceCallPhoneNum, String voiceCallType) {

        Bundle bundle = new Bundle();
        bundle.putString(CALL_VIEW_HEAD_URL, voiceCallHeadUrl);
        bundle.putString(CALL_VIEW_NAME, voiceCallName);
        bundle.putString(CALL_VIEW_PHONE_NUM, voiceCallPhoneNum);
        bundle.putString(CALL_VIEW_TYPE, voiceCallType);
        bundle.putBoolean(CALL_VIEW_IS_CALLER, true);

        if (TextUtils.equals(voiceCallType, "e2s")) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToActivityByAppContext(context, VoiceCallNewActivity.class, bundle);
        } else {
            ChatUiSdk.getChatJumpActivityDependency().jumpToActivityByAppContext(context, VoiceCallActivity.class, bundle);
        }
    }


    /**
     * Opens VoiceCallActivity with an empty bundle, so none of the CALL_VIEW_* keys are supplied.
     */
    public static void startLargeVoiceCallActivity(Context context) {
        Bundle bundle = new Bundle();
        ChatUiSdk.getChatJumpActivityDependency().jumpToActivityByAppContext(context, VoiceCallActivity.class, bundle);
    }


    /**
     * "e2s" opens VoiceCallNewActivity and "s2e" opens VoiceCallNewCalledActivity, each with an
     * empty bundle. Any other value, null included, falls back to the one-argument overload.
     */
    public static void startLargeVoiceCallActivity(Context context, String callType) {

        if(TextUtils.equals("e2s",callType)){

            Bundle bundle = new Bundle();
            ChatUiSdk.getChatJumpActivityDependency().jumpToActivityByAppContext(context, VoiceCallNewActivity.class, bundle);

        }else if(TextUtils.equals("s2e",callType)){

            Bundle bundle = new Bundle();
            ChatUiSdk.getChatJumpActivityDependency().jumpToActivityByAppContext(context, VoiceCallNewCalledActivity.class, bundle);
        }
        else{
            startLargeVoiceCallActivity(context);
        }
    }

    protected abstract int getContentLayout();

    protected abstract P createPresenter();

    protected abstract void initView();

    @Override
    protected int getStatusBarColor() {
        return R.color.chatui_bg_voice_call;
    }

    @Override
    protected boolean isLightTheme() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before register, because registering delivers any pending
        // sticky CloseDialingUIEvent straight to onCloseActivity, which calls mPresenter.
        mPresenter = createPresenter();
        mPresenter.attachView(this);
        isStarted = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getContentLayout());
        IMEventBus.get().register(this);
        initData();
        IMEventBus.get().post(new CloseSRRingAndVibratorEvent()); // 关闭其他铃声、震动
        // The timer helper is a shared instance. Pointing it at this screen makes its ticks arrive
        // in updateTime here.
        mTimerRunnable = TimeCountHelper.getInstance();
        mTimerRunnable.setTimeUpdate(this);

        mCallAudioController = new CallAudioController(this);

        // The receiver listens for connectivity changes and two Wi-Fi state actions. It stays
        // registered until onDestroy, where it is unregistered.
        mNetIntentFilter = new IntentFilter();
        mNetIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        mNetIntentFilter.addAction("android.net.wifi.STATE_CHANGE");
        networkChangeReceiver = new NetworkChangeReceiver();
        // 注册网络监听
        this.registerReceiver(networkChangeReceiver, mNetIntentFilter);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isCasedByWakeLock) {
            return;
        }
        // Coming back to the foreground removes the floating window shown by onStop, except after
        // a lock-screen pause.
        FloatWindowManager.hideFloatWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isCasedByWakeLock) {
            isCasedByWakeLock = false;
            return;
        }

        // Avoids a second registration when the audio controller is still registered, as after a
        // lock-screen pause that skipped unRegister.
        if (!mCallAudioController.isHasRegistered()) {
            mCallAudioController.register();
        }

    }

    @Override
    protected void onPause() {
        // A pause caused by the screen lock keeps the audio controller registered and only records
        // the cause for onStart, onResume and onStop.
        if (mCallAudioController.isCasedByWakeLock()) {
            isCasedByWakeLock = true;
            super.onPause();
            return;
        }
        mCallAudioController.unRegister();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (isCasedByWakeLock) {
            super.onStop();
            return;
        }

        // If the call is not being exited, the screen is being hidden, so a small floating window
        // keeps the call visible. From Android M on this needs overlay permission, and without it
        // no window is shown; older versions show it without a check.
        if (!isExit) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    FloatWindowManager.showFloatWindow(this, R.layout.chatui_item_tel_small, mCallViewState, mCallType);
                }
            } else {
                FloatWindowManager.showFloatWindow(this, R.layout.chatui_item_tel_small, mCallViewState, mCallType);
            }

        } else {
            // On an exit the floating window is skipped and only the ring is stopped.
            mPresenter.stopRing();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        isStarted = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPresenter.stopRing();
        // Vibration is only started in onUpdateCallerInfo, so only the callee side cancels it
        // here.
        if (!mIsCaller && mVibrator != null) {
            mVibrator.cancel();
        }
        mTimerRunnable.exitTime();
        FloatWindowManager.hideFloatWindow();
        if (mtimeHandler != null) {
            mtimeHandler.removeCallbacksAndMessages(null); //防止内存泄漏
        }

        if (mCallAudioController != null) {
            mCallAudioController.destroy(); //防止内存泄漏
        }

        // Releases everything set up in onCreate: the receiver, the bus registration and the
        // presenter link.
        unregisterReceiver(networkChangeReceiver);
        IMEventBus.get().unregister(this);
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only Android M and later check the overlay permission here; on older versions this
        // result does nothing.
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    // SYSTEM_ALERT_WINDOW 权限被授予
                    Logg.i(TAG, "onActivityResult SYSTEM_ALERT_WINDOW permisssion granted");
                    mPresenter.smallestCall();
                }
            }
        }
    }

    protected void initData() {
        Intent intent = getIntent();
        // The callee branch also reads the fake-call and no-mic flags and the two house strings.
        // mIsIM ends up true only when both house strings are null or empty, so a house id of "x"
        // with no report gives false.
        mIsCaller = intent.getBooleanExtra(CALL_VIEW_IS_CALLER, false);
        mCallType = intent.getStringExtra(CALL_VIEW_TYPE);
        if (mIsCaller) {
            mHeadUrl = intent.getStringExtra(CALL_VIEW_HEAD_URL);
            mNameStr = intent.getStringExtra(CALL_VIEW_NAME);
            mPhoneNum = intent.getStringExtra(CALL_VIEW_PHONE_NUM);
        } else {
            misFake = intent.getBooleanExtra(CALL_ISFAKE, false);
            mIsNoMicPermissionMode = intent.getBooleanExtra(CALL_ISNOMICPERMISSIONMODE, false);
            mHeadUrl = intent.getStringExtra(CALL_VIEW_HEAD_URL);
            mNameStr = intent.getStringExtra(CALL_VIEW_NAME);
            mHouseInfoJsonStr = intent.getStringExtra(CALL_VIEW_HOUSE_ID);
            mHouseReportJsonStr = intent.getStringExtra(CALL_VIEW_HOUSE_REPORT_ID);
            mIsIM = TextUtils.isEmpty(mHouseInfoJsonStr) && TextUtils.isEmpty(mHouseReportJsonStr);
        }
        Logg.i(TAG, "init voicecalldata: "
                + " mIsCaller = " + mIsCaller
                + " mHeadUrl = " + mHeadUrl
                + " mNameStr = " + mNameStr
                + " mPhoneNum = " + mPhoneNum
                + " mCallType = " + mCallType
                + " mHouseInfoJsonStr = " + mHouseInfoJsonStr
                + " mHouseReportJsonStr = " + mHouseReportJsonStr);
    }

    /**
     * Left empty so the back key cannot leave the call; the screen closes only through
     * exitCallView or moves back through smallestCallView.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void exitCallView() {
        // Set before finish() so onStop stops the ring instead of showing the floating window.
        isExit = true;
        finish();
    }

    @Override
    public void smallestCallView() {
        // Sends the whole task to the background. Since isExit stays false, onStop then shows the
        // floating window.
        moveTaskToBack(true);
    }

    @Override
    public void setCallViewState(int state) {
        // Stored before the switch so onStop passes the latest state to the floating window; any
        // other value is stored but changes no view.
        mCallViewState = state;
        switch (state) {
            case WAITING_CALL_VIEW_STATE:
                configWaitingView();
                break;
            case TALKING_CALL_VIEW_STATE:
                switchToConnectedView();
                break;
            case FINISHED_CALL_VIEW_STATE:
                switchToFinishedView();
                break;
        }
    }


    @Override
    public void updateTime(String str) {
        // Each update reschedules mTimerRunnable 1000 ms later and pushes the text to the floating
        // window. onDestroy ends the loop by clearing mtimeHandler.
        mtimeHandler.postDelayed(mTimerRunnable, 1000);
        FloatWindowManager.setTimetv(str);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallConnecting(CallConnectingEvent event) {
        mPresenter.waitingCall();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallEstablish(CallEstablishEvent event) {
        mPresenter.answerCall();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHangUp(HangUpEvent event) {
        // The delayed exit runs on mtimeHandler, so it is dropped if the activity is destroyed
        // within the 800 ms.
        mPresenter.hangUpCall(event.notice);
        // 延迟退出，先展示挂断界面
        mtimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.exitCall();
            }
        }, 800);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCloseActivity(CloseDialingUIEvent event) {
        // The sticky event is removed first so it is not delivered again to the next call screen
        // that registers.
        IMEventBus.get().removeStickyEvent(CloseDialingUIEvent.class);
        if (event.hasError) {
            Toast.makeText(BaseCallActivity.this, "" + event.errorStr, Toast.LENGTH_SHORT).show();
            // On error the exit waits 1000 ms so the toast can be seen; without an error the
            // screen exits immediately.
            mtimeHandler.postDelayed(new Runnable() {
                @Override
                public void run() { mPresenter.exitCall(); }
            }, 1000);
        } else {
            mPresenter.exitCall();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkConditionEvent(NetWorkConditionEvent event) { showSuggest(event.networksuggest); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCallerInfo(UpdateCallerInfoEvent event) {
        // 接收到， 刷新个人信息数据
        mHeadUrl = event.calling_avatar;
        mNameStr = event.calling_name;
        // An incoming caller's details start the alert: audio management, the ring and a vibration
        // that loops until onDestroy cancels it. It also enables the icons, refreshes the name and
        // avatar, and shows the minimise control.
        mCallAudioController.setAudioPlaying(true);   //开启音频管理
        mPresenter.playRing(); // 彩铃
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mVibrator.vibrate(patter, 0);
        setIconClickable(true);
        setHeadImgAndName();
        showSmallest(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneNumEvent(PhoneNumEvent event) {
        mPhoneNum = event.phoneNum;
        setPhoneNum(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUiResponseEvent(UiResponseEvent event) {
        // Null items are skipped, and items at locations other than 1 or 2 are ignored. Both hooks
        // do nothing unless a subclass overrides them.
        for (UiResponseBean.UiItem item : event.uiItems) {
            if (item == null) {
                continue;
            }
            switch (item.location) {
                case UI_LOCATION_ONE:
                    updateUiLocation1(item);
                    break;
                case UI_LOCATION_TWO:
                    updateUiLocation2(item);
                    break;
                default:
                    break;

            }
        }

    }

    protected abstract void setHeadImgAndName();

    protected abstract void setPhoneNum(boolean isRed);

    /**
     * Empty by default; subclasses override these two hooks to show items sent for location 1 or
     * 2.
     */
    protected void updateUiLocation1(UiResponseBean.UiItem item) {
    }

    protected void updateUiLocation2(UiResponseBean.UiItem item) {
    }

    /**
     * Empty by default; a subclass overrides it to reflect the speaker or mic state.
     */
    @Override
    public void updateMicIcon(boolean isSpeakerOpenCode) {
    }

    protected abstract void setIconClickable(boolean hasSwitched);

    protected abstract void showSuggest(String suggest);

    /**
     * Empty by default; onUpdateCallerInfo calls it with true once the caller's details arrive.
     */
    protected void showSmallest(boolean smallest) {
    }
}
