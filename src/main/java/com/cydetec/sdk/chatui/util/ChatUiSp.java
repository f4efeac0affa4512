/*
 * Stores chat UI settings and small caches for the SDK in one private SharedPreferences file,
 * reached through a lazily built singleton. Each getter reads one key with a fixed default. Each
 * setter writes its key with apply(), so the in-memory value changes at once and the disk write
 * happens later. Many keys are a fixed prefix followed by an account id, a login id or two user
 * ids, which gives one entry per id. The four top-bar close configs share a toggle: a stored time
 * above zero is flipped to -1, and anything else is replaced with the current calibrated time.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.conv.bean.AccountRemindOptionsBean;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.VideoLocalCacheBean;

public class ChatUiSp {

    /**
     * Name of the preferences file, opened in MODE_PRIVATE; every key below lives in this one
     * file, so the keys must stay distinct from each other.
     */
    private static final String CHATUI_PREFERENCE_FILE_NAME = "chatui_ui_settings";
    // cache account menu result
    private static final String CACHE_ACCOUNT_MENU_PREFIX = "ui.accountMenuId.";

    //是否展示默认回复相关的弹框
    private static final String KEY_FIRST_TIME_SHOW_AUTO_REPLY_HINT = "ui.firstTimeShowAutoReplyHint";
    //会话列表tab栏右上角是否需要展示红点
    private static final String KEY_SHOW_CONV_LIST_TITLE_RIGHT_RED_POINT = "ui.chat.convlist.title.right.red.point";
    private SharedPreferences mPreferences;
    private static final String KEY_CHECK_NOTIFY_PERMISSION_TIME = "ui.checkNotifyPermissionTime.";
    private static final String KEY_VIDEO_POLICY = "ui.video_policy.";
    private static final String KEY_CUSTOM_EMOTICON_POLICY = "ui.customEmoticonPolicy.";
    private static final String KEY_CHAT_CONV_LIST_FILTER_CONFIG = "ui.chat.conv.list.filter.config";
    private static final String KEY_RED_POINT_SUFFIX = "ui.chat.redpoint.";

    private ChatUiSp() {
        // Needs ContextHolder to supply the application context by the time getInstance is first
        // called, because the file is opened here once and reused for the object's whole life.
        this.mPreferences = ContextHolder.appContext().getSharedPreferences(CHATUI_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static ChatUiSp getInstance() {
        return ChatUiSp.InstanceHolder.sInstance;
    }

    /**
     * The holder class loads only on the first getInstance call, so the preferences are opened
     * lazily. JVM class initialisation makes that single construction happen once, even when
     * several threads call at the same time.
     */
    private static class InstanceHolder {
        static ChatUiSp sInstance = new ChatUiSp();
    }

    /**
     * 引导
     */
    public boolean isFirstTimeShowAutoReplyHint() {
        // Defaults to true, so the hint counts as first-time until a caller stores false; the red
        // point flag below works the same way.
        return mPreferences.getBoolean(KEY_FIRST_TIME_SHOW_AUTO_REPLY_HINT, true);
    }

    public void setFirstTimeShowAutoReplyHint(boolean firstTime) {
        mPreferences.edit().putBoolean(KEY_FIRST_TIME_SHOW_AUTO_REPLY_HINT, firstTime).apply();
    }

    public boolean isShowConvListRedPoint() {
        return mPreferences.getBoolean(KEY_SHOW_CONV_LIST_TITLE_RIGHT_RED_POINT, true);
    }

    public void setShowConvListRedPoint(boolean show) {
        mPreferences.edit().putBoolean(KEY_SHOW_CONV_LIST_TITLE_RIGHT_RED_POINT, show).apply();
    }

    /**
     * 新手引导提示
     */
    private static final String KEY_SHOW_CONV_LIST_GUIDE_TIP = "ui.chat.convlist.guide.tip";

    /**
     * The caller's key is used exactly as given, with no prefix, in the same file as the fixed
     * keys, so it must not equal any of them; a key never written reads as false.
     */
    public boolean hasShowGuideTip(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void setShowGuideTip(String key, boolean hasShowed) {
        mPreferences.edit().putBoolean(key, hasShowed).apply();
    }

    public boolean hasShowConvListGuideTip() {
        return mPreferences.getBoolean(KEY_SHOW_CONV_LIST_GUIDE_TIP, false);
    }

    public void setShowConvListGuideTip(boolean hasShowed) {
        mPreferences.edit().putBoolean(KEY_SHOW_CONV_LIST_GUIDE_TIP, hasShowed).apply();
    }

    public void cacheAccountMenuResult(String accountId, String json) {
        // Keeps one entry per account: accountId 42 gives the key ui.accountMenuId.42, and a null
        // id becomes the text null in the key through string concatenation.
        mPreferences.edit().putString(CACHE_ACCOUNT_MENU_PREFIX + accountId, json).apply();
    }

    /**
     * 获取缓存的 json 字符串
     *
     * @return json string
     */
    public String getCachedAccountMenuResultJson(String accountId) {
        // Returns an empty string, not null, when nothing is cached for the account.
        return mPreferences.getString(CACHE_ACCOUNT_MENU_PREFIX + accountId, "");
    }

    public long getCheckNotifyPermissionTime() {
        return mPreferences.getLong(KEY_CHECK_NOTIFY_PERMISSION_TIME, 0);
    }

    public void setCheckNotifyPermissionTime(long timeMillis) {
        mPreferences.edit().putLong(KEY_CHECK_NOTIFY_PERMISSION_TIME, timeMillis).apply();
    }

    public String getVideoPolicy() {
        // Both the video and the custom emoticon policy read as disable until a setter stores
        // another value.
        return mPreferences.getString(KEY_VIDEO_POLICY, "disable");
    }

    public void setVideoPolicy(String policy) {
        mPreferences.edit().putString(KEY_VIDEO_POLICY, policy).apply();
    }

    public String getCustomEmoticonPolicy() {
        return mPreferences.getString(KEY_CUSTOM_EMOTICON_POLICY, "disable");
    }

    public void setCustomEmoticonPolicy(String policy) {
        mPreferences.edit().putString(KEY_CUSTOM_EMOTICON_POLICY, policy).apply();
    }

    private static final String KEY_IMAGE_LOCAL_CACHE = "ui.image.localCache";

    /**
     * The pair is ordered, so (1, 2) and (2, 1) are separate entries.
     */
    public void setImageLocalCache(long aUid, long bUid, String path) {
        String key = buildImageLocalCacheKey(aUid, bUid);
        mPreferences.edit().putString(key, path).apply();
    }

    public String getImageLocalCache(long aUid, long bUid) {
        String key = buildImageLocalCacheKey(aUid, bUid);
        return mPreferences.getString(key, null);
    }

    // -------------------------------- video url cache start -----------------------------

    private static final String KEY_VIDEO_LOCAL_CACHE = "ui.video.localCache.";

    public void setVideoLocalCache(long aUid, long bUid, VideoLocalCacheBean videoLocalCacheBeanJson) {
        String key = buildVideoLocalCacheKey(aUid, bUid);
        // The bean is stored as a JSON string through JsonUtil, and getVideoLocalCache reads it
        // back with the same helper.
        mPreferences.edit().putString(key, JsonUtil.toJson(videoLocalCacheBeanJson)).apply();
    }

    public boolean isRedPointRead(String accountId) {
        // Reads false until setHasRedPointRead runs; this class has no call that sets it back to
        // false.
        return mPreferences.getBoolean(KEY_RED_POINT_SUFFIX + accountId, false);
    }

    public void setHasRedPointRead(String accountId) {
        mPreferences.edit().putBoolean(KEY_RED_POINT_SUFFIX + accountId, true).apply();
    }

    public VideoLocalCacheBean getVideoLocalCache(long aUid, long bUid) {
        String key = buildVideoLocalCacheKey(aUid, bUid);
        String jsonStr = mPreferences.getString(key, null);
        if (jsonStr != null) {
            // Parses only when something is stored; with no entry the method returns null without
            // calling JsonUtil.
            return JsonUtil.fromJson(jsonStr, VideoLocalCacheBean.class);
        }
        return null;
    }


    private String buildVideoLocalCacheKey(long aUid, long bUid) {
        // Keys take the form ui.video.localCache.<aUid>.<bUid>, so users 5 and 9 give
        // ui.video.localCache.5.9.
        return KEY_VIDEO_LOCAL_CACHE + aUid + "." + bUid;
    }

    // -------------------------------- video url cache end -----------------------------

    private String buildImageLocalCacheKey(long aUid, long bUid) {
        // The image prefix has no trailing dot, so users 5 and 9 give ui.image.localCache5.9.
        return KEY_IMAGE_LOCAL_CACHE + aUid + "." + bUid;
    }

    private static final String KEY_TOP_BAR_NOTIFICATION_SETTING_CLOSE_CONFIG = "ui.chat.convlist.topBar.notificationSetting.close.config.";

    public void setNotificationSettingCloseConfig(String accountId) {
        // Toggles a per-account value that reads 0 when unset. The first call writes the current
        // calibrated time T. The next call sees T > 0 and writes -1, and a third call sees -1 and
        // writes a new time, so readers see only 0, a positive time or -1.
        if (getNotificationSettingCloseConfig(accountId) > 0) {
            mPreferences.edit().putLong(KEY_TOP_BAR_NOTIFICATION_SETTING_CLOSE_CONFIG + accountId, -1).apply();
        } else {
            // The time comes from IMManager's local calibration clock, not from the caller.
            mPreferences.edit().putLong(KEY_TOP_BAR_NOTIFICATION_SETTING_CLOSE_CONFIG + accountId, IMManager.getInstance().getLocalCalibrationTime()).apply();
        }
    }

    public long getNotificationSettingCloseConfig(String accountId) {
        return mPreferences.getLong(KEY_TOP_BAR_NOTIFICATION_SETTING_CLOSE_CONFIG + accountId, 0);
    }

    private static final String KEY_TOP_BAR_IGNORE_BATTERY_OPTIMIZATIONS_CLOSE_CONFIG = "ui.chat.convlist.topBar.ignoringBatteryOptimizations.close.config.";

    public void setIgnoringBatteryOptimizationsCloseConfig(String accountId) {
        // Uses the same toggle as setNotificationSettingCloseConfig: a value above 0 becomes -1,
        // while 0 or -1 becomes the current calibrated time.
        if (getIgnoringBatteryOptimizationsCloseConfig(accountId) > 0) {
            mPreferences.edit().putLong(KEY_TOP_BAR_IGNORE_BATTERY_OPTIMIZATIONS_CLOSE_CONFIG + accountId, -1).apply();
        } else {
            mPreferences.edit().putLong(KEY_TOP_BAR_IGNORE_BATTERY_OPTIMIZATIONS_CLOSE_CONFIG + accountId, IMManager.getInstance().getLocalCalibrationTime()).apply();
        }
    }

    public long getIgnoringBatteryOptimizationsCloseConfig(String accountId) {
        return mPreferences.getLong(KEY_TOP_BAR_IGNORE_BATTERY_OPTIMIZATIONS_CLOSE_CONFIG + accountId, 0);
    }

    private static final String KEY_TOP_BAR_MSG_OPTIONS_CLOSE_CONFIG = "ui.chat.convlist.topBar.msgOptions.close.config.";

    public void setMsgOptionsCloseConfig(String accountId) {
        // Uses the same three-state toggle as the two settings above, under its own per-account
        // key.
        if (getMsgOptionsCloseConfig(accountId) > 0) {
            mPreferences.edit().putLong(KEY_TOP_BAR_MSG_OPTIONS_CLOSE_CONFIG + accountId, -1).apply();
        } else {
            mPreferences.edit().putLong(KEY_TOP_BAR_MSG_OPTIONS_CLOSE_CONFIG + accountId, IMManager.getInstance().getLocalCalibrationTime()).apply();
        }
    }

    public long getMsgOptionsCloseConfig(String accountId) {
        return mPreferences.getLong(KEY_TOP_BAR_MSG_OPTIONS_CLOSE_CONFIG + accountId, 0);
    }

    private static final String KEY_TOP_BAR_SILENT_VOLUME_CHECK_CLOSE_CONFIG = "ui.chat.convlist.topBar.silentVolumeCheck.close.config.";

    public void setSilentVolumeCheckCloseConfig(String accountId) {
        // Uses the same three-state toggle again, keyed per account.
        if (getSilentVolumeCheckCloseConfig(accountId) > 0) {
            mPreferences.edit().putLong(KEY_TOP_BAR_SILENT_VOLUME_CHECK_CLOSE_CONFIG + accountId, -1).apply();
        } else {
            mPreferences.edit().putLong(KEY_TOP_BAR_SILENT_VOLUME_CHECK_CLOSE_CONFIG + accountId, IMManager.getInstance().getLocalCalibrationTime()).apply();
        }
    }

    public long getSilentVolumeCheckCloseConfig(String accountId) {
        return mPreferences.getLong(KEY_TOP_BAR_SILENT_VOLUME_CHECK_CLOSE_CONFIG + accountId, 0);
    }

    private static final String KEY_CHAT_QUICK_FUNCTION_GUIDE_SWITCH = "ui.chat.quick.function.guide.switch";

    public boolean getChatQuickFuncGuideSwitch() {
        return mPreferences.getBoolean(KEY_CHAT_QUICK_FUNCTION_GUIDE_SWITCH, false);
    }

    public void setChatQuickFuncGuideSwitch(boolean isSwitchOpen) {
        mPreferences.edit().putBoolean(KEY_CHAT_QUICK_FUNCTION_GUIDE_SWITCH, isSwitchOpen).apply();
    }

    public String getConvListFilterConfig(String mLoginId) {
        // The prefix has no trailing dot, so login id 7 gives ui.chat.conv.list.filter.config7;
        // returns null when nothing is stored.
        return mPreferences.getString(KEY_CHAT_CONV_LIST_FILTER_CONFIG + mLoginId, null);
    }

    public void setConvListFilterConfig(String mLoginId, String config) {
        mPreferences.edit().putString(KEY_CHAT_CONV_LIST_FILTER_CONFIG + mLoginId, config).apply();
    }

    /**
     * The key ends with a dot but no id is appended to it, so there is one remind-options entry
     * for the whole file, shared by all accounts.
     */
    private static final String MSG_CONFIG_OA_REMIND = "msg.config.oaRemind.";

    public void setMsgConfigOARemind(AccountRemindOptionsBean accountRemindOptionsBean) {
        // Serialised with JsonTools rather than JsonUtil, and getMsgConfigOARemind parses it with
        // the same JsonTools.
        mPreferences.edit().putString(MSG_CONFIG_OA_REMIND, JsonTools.toJson(accountRemindOptionsBean)).apply();
    }

    public AccountRemindOptionsBean getMsgConfigOARemind() {
        if (mPreferences != null) {
            // When nothing is stored, null is passed to JsonTools.fromJson.
            return JsonTools.fromJson(mPreferences.getString(MSG_CONFIG_OA_REMIND, null), AccountRemindOptionsBean.class);
        }
        return null;
    }

}
