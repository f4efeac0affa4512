/*
 * Decides which single banner the conversation list's top bar shows and keeps that choice current.
 * reset applies a fixed priority. While offline, the no-connectivity banner stays. Otherwise the
 * notification permission, battery optimisation, message options and silent volume prompts are
 * tried in that order, and the first that applies wins. If none applies, the server-provided
 * TopBarInfo is shown, or the bar is hidden when there is none. Changes in connectivity, ringer
 * mode, system settings, unread state and the topbar_open switch all lead back into reset.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.option.MsgOptionsConfigSP;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.chatui.conv.chat.topbar.TopBarNewLayout;
import com.cydetec.sdk.chatui.conv.net.api.ChatConvTopBarApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.ConnectivityChangeReceiverManager;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.itf.IMUserConfigListener;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.UserConfigSP;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ConvListTopBarController implements ConnectivityChangeReceiverManager.ConnectivityChangeCallback {

    private static final String TAG = "ConvListTopBarController";

    /**
     * Seven days in milliseconds: 604800 * 1000L = 604,800,000. Each prompt stays hidden until
     * this much time has passed since its stored time.
     */
    private static final long DAY_7 = 3600 * 24 * 7 * 1000L;

    private final Context mContext;
    private final Context mApplicationContext;
    private final TopBarNewLayout mTopBarLayout;

    /**
     * The last usable result of the top bar request, or null. It is shown only when no local
     * prompt applies.
     */
    private TopBarInfo mConvListTopBarInfo;

    /**
     * Passed to the notification and battery prompts so the layout knows whether those prompts can
     * be closed.
     */
    private final boolean isCanCloseNotificationSetting;

    /**
     * Set by connectivityChanged. While it is true, reset returns at once and leaves the
     * no-connectivity banner in place.
     */
    private boolean isNoConnectivity;
    /**
     * Holds the pending top bar request. It is handed to the layout in the constructor and
     * unsubscribed on unregister.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    /**
     * Mirrors the topbar_open switch. updateConvListTopBarInfo does nothing while it is false.
     */
    private boolean isRequestTopBar;

    private final AudioManager mAudioManager;
    /**
     * mRingerMode and mCurrentAlarmVolume are read in the constructor and refreshed by the
     * receiver and the observer. setupSilentVolumeCheck compares the current volume against the
     * max.
     */
    private int mRingerMode;
    private int mMaxAlarmVolume;
    private int mCurrentAlarmVolume;

    /**
     * Watches Settings.System and its descendants. The Handler binds callbacks to the looper of
     * the thread that builds this controller. Only the two-argument onChange acts, and it calls
     * reset only when the notification volume could be read and actually changed.
     */
    private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            int result = getStreamVolume();
            // -1 is getStreamVolume's failure value, so the cached volume is kept as it was.
            if (result == -1) {
                return;
            }
            if (mCurrentAlarmVolume == result) {
                return;
            }
            mCurrentAlarmVolume = result;
            Logg.d(TAG, "settings onChanged,mCurrentAlarmVolume:" + mCurrentAlarmVolume);
            reset();
        }
    };

    /**
     * On a ringer mode change, both the notification volume and the ringer mode are re-read before
     * the bar is re-evaluated.
     */
    private BroadcastReceiver mVolumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!TextUtils.equals(action, AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                return;
            }
            mCurrentAlarmVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            mRingerMode = mAudioManager.getRingerMode();
            Logg.d(TAG, "ringer mode changed,mCurrentAlarmVolume:" + mCurrentAlarmVolume);
            Logg.d(TAG, "ringer mode changed,mRingerMode:" + mRingerMode);
            reset();
        }
    };

    /**
     * Acts only when topbar_open flips. Turning it on re-runs reset and fetches the server banner.
     * Turning it off drops the cached banner, so reset falls through to hiding the bar.
     */
    private IMUserConfigListener mIMUserConfigListener = new IMUserConfigListener() {
        @Override
        public void onUserConfigInfoUpdate(UserConfigInfo userConfigInfo) {
            if (userConfigInfo == null || userConfigInfo.switchConfigInfo == null) {
                Logg.w(TAG, "onUserConfigInfoUpdate warn,switchConfigInfo is null");
                return;
            }
            boolean requestTopBar = userConfigInfo.switchConfigInfo.topbar_open;
            if (requestTopBar == isRequestTopBar) {
                Logg.i(TAG, "onUserConfigInfoUpdate,top_bar_open not changed");
                return;
            }
            isRequestTopBar = requestTopBar;
            if (isRequestTopBar) {
                Logg.i(TAG, "onUserConfigInfoUpdate,topBar need request");
                resetAndUpdateData();
            } else {
                Logg.i(TAG, "onUserConfigInfoUpdate,topBar request need close");
                mConvListTopBarInfo = null;
                reset();
            }
        }
    };

    /**
     * Audio state and the stored topbar_open value are read here, so the first reset has values
     * before any callback arrives. Without a stored config, isRequestTopBar stays false.
     */
    public ConvListTopBarController(Context context, TopBarNewLayout topbar, boolean isCanCloseNotificationSetting) {
        this.mContext = context;
        this.mTopBarLayout = topbar;
        mTopBarLayout.setSubscription(mCompositeSubscription);
        this.isCanCloseNotificationSetting = isCanCloseNotificationSetting;

        mApplicationContext = mContext.getApplicationContext();
        mAudioManager = (AudioManager) mApplicationContext.getSystemService(Context.AUDIO_SERVICE);
        mMaxAlarmVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        mCurrentAlarmVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        mRingerMode = mAudioManager.getRingerMode();

        Logg.d(TAG, "mCurrentAlarmVolume:" + mCurrentAlarmVolume);
        Logg.d(TAG, "mMaxAlarmVolume:" + mMaxAlarmVolume);
        Logg.d(TAG, "mRingerMode:" + mRingerMode);

        UserConfigInfo userConfigInfo = UserConfigSP.getInstance(mApplicationContext).getMsgConfig();
        if (userConfigInfo != null && userConfigInfo.switchConfigInfo != null) {
            isRequestTopBar = userConfigInfo.switchConfigInfo.topbar_open;
        }
    }

    /**
     * Catches any Throwable from the audio service and returns -1, so the failure never escapes
     * the observer.
     */
    private int getStreamVolume() {
        try {
            return mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        } catch (Throwable e) {
            Logg.e(TAG, "getStreamVolume error", e);
        }
        return -1;
    }

    /**
     * Registers the four listeners. Call unregisterConnectivityChangeReceiver only after this,
     * because Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
     * not registered.
     */
    public void registerConnectivityChangeReceiver() {
        ConnectivityChangeReceiverManager.getInstance().addConnectivityChangeCallback(this);
        mApplicationContext.registerReceiver(mVolumeReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
        mApplicationContext.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mContentObserver);
        IM.getInstance().registerUserConfigChangeListener(mIMUserConfigListener);
    }

    public void unregisterConnectivityChangeReceiver() {
        IM.getInstance().unregisterUserConfigChangeListener(mIMUserConfigListener);
        ConnectivityChangeReceiverManager.getInstance().removeConnectivityChangeCallback(this);
        mApplicationContext.unregisterReceiver(mVolumeReceiver);
        mApplicationContext.getContentResolver().unregisterContentObserver(mContentObserver);
        // Unsubscribing cancels a pending top bar request, so its callback cannot call reset after
        // teardown.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * 需要自行处理topBar的优先级
     */
    private void reset() {
        if (isNoConnectivity) {
            // 优先处理网络为空的情况
            return;
        }
        // 除了连接失败topBar,目前先只单独的处理一种TopBar
        if (setupNotificationSetting()) {
            return;
        }
        if (setupIgnoringBatteryOptimizations()) {
            return;
        }
        if (setupMsgOptions()) {
            return;
        }
        if (setupSilentVolumeCheck()) {
            return;
        }
        // When no local prompt applies, a negative layout weight is cleared before the server
        // banner is applied or the bar is hidden. Weights of zero or more are kept.
        if (mTopBarLayout != null && mTopBarLayout.getWeight() < 0) {
            mTopBarLayout.cleanWeight();
        }
        setupConvListTopBarInfo(mConvListTopBarInfo);
    }

    /**
     * Re-evaluates the bar from cached state at once, then fetches the server banner. A successful
     * response calls reset again.
     */
    public void resetAndUpdateData() {
        reset();
        updateConvListTopBarInfo();
    }

    /**
     * 未读会话状态变化时更新topBar
     */
    public void onUnReadCountChange(boolean hasUnreadConv) {
        // While the layout is set to skip unread, the unread state is ignored entirely;
        // clearNotShowReadFlag turns this back off.
        if (mTopBarLayout.isSkipShowUnread()) {
            return;
        }
        // When there are unread conversations, the unread banner wins over every prompt and reset
        // is not called.
        if (setUnReadMessageBar(hasUnreadConv)) {
            return;
        }
        // 未读清空后需要判断使用有其他的topBar需要展示
        reset();
    }

    @Override
    public void connectivityChanged(boolean noConnectivity) {
        isNoConnectivity = noConnectivity;
        Logg.i(TAG, "connectivityChange, isNoConnectivity: " + noConnectivity);
        // Going offline shows the no-connectivity banner, and reset then leaves it alone. Coming
        // back online hides the bar first, so no stale offline banner remains.
        if (noConnectivity) {
            if (mTopBarLayout != null) {
                mTopBarLayout.updateNoConnectivityTopBar();
            }
        } else {
            mTopBarLayout.hide();
            // 网络恢复后重新刷新topBar并请求数据
            resetAndUpdateData();
        }
    }

    /**
     * Returns true once the unread banner is shown. Otherwise it clears the layout weight and
     * returns false, so the caller falls back to reset.
     */
    private boolean setUnReadMessageBar(boolean visibility) {
        if (visibility) {
            mTopBarLayout.updateMessageNoReadNumber();
            return true;
        }
        mTopBarLayout.cleanWeight();
        return false;
    }

    public void clearNotShowReadFlag() {
        if (mTopBarLayout != null) {
            mTopBarLayout.setSkipShowUnread(false);
        }
    }

    /**
     * Shows the permission prompt only when notifications are off, a time is stored for the
     * current user, and at least DAY_7 has passed on the calibrated clock. Example: with stored
     * time T and now T + 3 days, diff is below DAY_7, so the prompt is not shown.
     */
    private boolean setupNotificationSetting() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext.getApplicationContext());
        boolean hasOpenNotificationAuthority = notificationManagerCompat.areNotificationsEnabled();
        if (hasOpenNotificationAuthority) {
            return false;
        }

        long time = ChatUiSp.getInstance().getNotificationSettingCloseConfig(ConvUiHelper.getMyUserId());
        if (time == -1) {
            /*
            -1代表没加载过配置数据,
            因为加载过配置数据后，存入本地的就是时间的一个long值，类似于1629802365297
             */
            return false;
        }

        long diff = IMManager.getInstance().getLocalCalibrationTime() - time;
        // 关闭提示未满7天则不展示
        if (diff < DAY_7) {
            return false;
        }

        mTopBarLayout.updateNotifySettingTopBar(isCanCloseNotificationSetting);
        return true;
    }

    private boolean setupSilentVolumeCheck() {
        // The prompt is off unless this page switch is enabled; the default is false.
        boolean expEnableSilentVolumeCheck = ChatUiSdk.getChatUiPageConfigDependency().getPageSwitchConfig("chatui.conv.list.silent_volume_check_display", false);
        if (!expEnableSilentVolumeCheck) {
            return false;
        }

        // 铃声模式不为常规模式，或当前音量不超过最大音量的30%时给出提示
        float resultRatio = mCurrentAlarmVolume * 1.0f / mMaxAlarmVolume;
        // Example: a volume of 2 out of a max of 7 gives 0.29, which is not above 0.3, so the
        // check goes on even in normal mode. A volume of 3 out of 7 gives 0.43 and returns false
        // in normal mode. A max of 0 yields NaN or Infinity rather than throwing.
        Logg.d(TAG, "radio:" + resultRatio);
        if (mRingerMode == AudioManager.RINGER_MODE_NORMAL && resultRatio > 0.3) {
            return false;
        }

        // Uses the same stored-time and seven-day gate as the notification prompt, keyed by the
        // current user.
        long time = ChatUiSp.getInstance().getSilentVolumeCheckCloseConfig(ConvUiHelper.getMyUserId());
        if (time == -1) {
            /*
            -1代表没加载过配置数据,
            因为加载过配置数据后，存入本地的就是时间的一个long值，类似于1629802365297
             */
            return false;
        }

        long diff = IMManager.getInstance().getLocalCalibrationTime() - time;
        // 关闭提示未满7天则不展示
        if (diff < DAY_7) {
            return false;
        }

        // Unlike the notification and battery prompts, this passes a fixed false instead of
        // isCanCloseNotificationSetting.
        mTopBarLayout.updateSilentVolumeCheckTopBar(false);
        return true;
    }

    private boolean setupIgnoringBatteryOptimizations() {
        // PowerManager.isIgnoringBatteryOptimizations exists only from API 23 (M), so older
        // devices skip this prompt.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        boolean expEnableIgnoringBatteryOptimizations = ChatUiSdk.getChatUiPageConfigDependency().getPageSwitchConfig("chatui.conv.list.ignoring_battery_optimizations_display", false);
        if (!expEnableIgnoringBatteryOptimizations) {
            return false;
        }

        Context context = mContext.getApplicationContext();
        boolean hasIgnoringBatteryOptimizations = false;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager leaves the flag false, so the prompt can still show.
        if (pm != null) {
            hasIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(context.getPackageName());// 校验是否已经开启了忽略电池优化
        }
        if (hasIgnoringBatteryOptimizations) {
            // 已开启忽略电池优化
            return false;
        }

        long time = ChatUiSp.getInstance().getIgnoringBatteryOptimizationsCloseConfig(ConvUiHelper.getMyUserId());
        if (time == -1) {
            /*
            -1代表没加载过配置数据,
            因为加载过配置数据后，存入本地的就是时间的一个long值，类似于1629802365297
             */
            return false;
        }

        long diff = IMManager.getInstance().getLocalCalibrationTime() - time;
        // 关闭提示未满7天则不展示
        if (diff < DAY_7) {
            return false;
        }

        mTopBarLayout.updateIgnoringBatteryOptimizationsTopBar(isCanCloseNotificationSetting);
        return true;
    }

    /**
     * Gated by its page switch, a non-empty white list, and the same stored-time and seven-day
     * rule. When all pass, the layout gets true for this prompt.
     */
    private boolean setupMsgOptions() {
        boolean expEnableMsgOptions = ChatUiSdk.getChatUiPageConfigDependency().getPageSwitchConfig("chatui.conv.list.msg_options_display", false);
        if (!expEnableMsgOptions) {
            return false;
        }

        // 白名单为空时不显示“IM消息展示自定义样式”
        if (CollectionUtil.isEmpty(MsgOptionsConfigSP.getInstance().getWhiteListInfo())) {
            return false;
        }

        long time = ChatUiSp.getInstance().getMsgOptionsCloseConfig(ConvUiHelper.getMyUserId());
        if (time == -1) {
            // -1代表没加载过配置数据, 因为加载过配置数据后，存入本地的就是时间的一个long值，类似于1629802365297
            return false;
        }

        long diff = IMManager.getInstance().getLocalCalibrationTime() - time;
        // 关闭提示未满7天则不展示
        if (diff < DAY_7) {
            return false;
        }

        mTopBarLayout.updateMsgOptionsTopBar(true);
        return true;
    }

    /**
     * A null value hides the bar; otherwise the layout renders the server banner.
     */
    private void setupConvListTopBarInfo(TopBarInfo topBarInfo) {
        if (topBarInfo == null) {
            mTopBarLayout.hide();
            return;
        }
        mTopBarLayout.refresh(topBarInfo);
    }

    /**
     * The request runs on the IM executor and its result is handled on the main thread, so reset
     * touches views only there. A null response or a nonzero errno keeps the previous banner. A
     * success with no data or no items clears the banner, and both success paths call reset.
     * Errors are only logged.
     */
    private void updateConvListTopBarInfo() {
        if (!isRequestTopBar) {
            return;
        }
        ChatConvTopBarApi chatConvTopBarApi = IMNetManager.getInstance().createApi(ChatConvTopBarApi.class);
        Observable<BaseResponse<TopBarInfo>> observable = chatConvTopBarApi.queryConvListTopBarInfo();
        // Adding the request to the composite ties it to unregister, which cancels it.
        mCompositeSubscription.add(observable
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<TopBarInfo>>() {
                               @Override
                               public void call(BaseResponse<TopBarInfo> baseResponse) {
                                   if (baseResponse == null) {
                                       /*
                                       接口问题，则不调用reset方法
                                        */
                                       return;
                                   }
                                   if (baseResponse.errno != 0) {
                                       Logg.e(TAG, "queryConvListTopBarInfo error[" + baseResponse.error + "]");
                                       return;
                                   }
                                   TopBarInfo topBarInfo = baseResponse.data;
                                   if (topBarInfo == null || CollectionUtils.isEmpty(topBarInfo.items)) {
                                       mConvListTopBarInfo = null;
                                   } else {
                                       mConvListTopBarInfo = topBarInfo;
                                   }
                                   reset();
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logg.e(TAG, "queryConvListTopBarInfo error", throwable);
                            }
                        }
                ));
    }
}
