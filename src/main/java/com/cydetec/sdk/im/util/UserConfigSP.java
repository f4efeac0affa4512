/*
 * Persists the IM SDK's settings and sync state in one private SharedPreferences file and stores
 * objects as JSON through JsonTools. A process-wide singleton holds the preferences and one shared
 * editor. The IM parameters, user id and dev flag use fixed keys. Other entries go through
 * getUserConfigKey, which appends the current user id and, in dev mode, "_dev", reading both on
 * every call. So setUserID and setDev must run before per-user values are read or written, or
 * those values land under another key. Writes use apply, which updates memory at once and disk in
 * the background.
 */
package com.cydetec.sdk.im.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.net.response.AccountConfigInfo;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.param.IMParam;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 保存用户配置 数据
 */
public class UserConfigSP {

    private static final String TAG = "UserConfigSP";

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile UserConfigSP mInstance;
    private SharedPreferences mPreferences;
    /**
     * Created once in the constructor and shared by most setters, each of which calls apply right
     * after its put.
     */
    private SharedPreferences.Editor mEditor;

    private UserConfigSP(Context context) {
        mPreferences = context.getSharedPreferences(IUserConfigKey.USER_CONFIG, Context.MODE_PRIVATE);
        if (mPreferences != null) {
            mEditor = mPreferences.edit();
        }
    }

    /**
     * The unsynchronized null check keeps later calls lock-free, and the second check inside the
     * lock stops two threads from each creating an instance. Only the first caller's Context is
     * used; later ones are ignored.
     */
    public static UserConfigSP getInstance(Context context) {
        if (mInstance == null) {
            synchronized (UserConfigSP.class) {
                if (mInstance == null) {
                    mInstance = new UserConfigSP(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Stored under a fixed key, so the same value is read whatever user id is set.
     */
    public IMParam getIMParam() {
        IMParam result = null;
        if (mPreferences != null) {
            String json = mPreferences.getString(IUserConfigKey.IM_PARAM, null);
            result = JsonTools.fromJson(json, IMParam.class);
        }
        return result;
    }

    public void setIMParam(IMParam param) {
        if (mEditor != null) {
            mEditor.putString(IUserConfigKey.IM_PARAM, JsonTools.toJson(param)).apply();
        }
    }

    /**
     * getUserConfigKey appends this id to per-user keys, so changing it switches every per-user
     * getter and setter to a different set of entries.
     */
    public String getUserID() {
        String userID = null;
        if (mPreferences != null) {
            userID = mPreferences.getString(IUserConfigKey.USER_ID, null);
        }
        return userID;
    }

    public void setUserID(String userID) {
        if (mEditor != null) {
            mEditor.putString(IUserConfigKey.USER_ID, userID);
            mEditor.apply();
        }
    }

    public boolean isDev() {
        boolean isDev = false;
        if (mPreferences != null) {
            isDev = mPreferences.getBoolean(IUserConfigKey.IS_DEV, false);
        }
        return isDev;
    }

    public void setDev(boolean isDev) {
        if (mEditor != null) {
            mEditor.putBoolean(IUserConfigKey.IS_DEV, isDev);
            mEditor.apply();
        }
    }

    /**
     * Read from the key for the current user and environment; 0 when nothing is stored there.
     */
    public int getLastestSeq() {
        int lastestSeq = 0;
        if (mPreferences != null) {
            lastestSeq = mPreferences.getInt(getUserConfigKey(IUserConfigKey.LATEST_SEQ), 0);
        }
        return lastestSeq;
    }

    public void setLastestSeq(int seq) {
        if (mEditor != null) {
            mEditor.putInt(getUserConfigKey(IUserConfigKey.LATEST_SEQ), seq);
            mEditor.apply();
        }
    }

    /**
     * false when no config is stored or the stored one has no switch sub-object.
     */
    public boolean isUnreadOpen() {
        UserConfigInfo userConfigInfo = getMsgConfig();
        if (userConfigInfo != null && userConfigInfo.switchConfigInfo != null) {
            return userConfigInfo.switchConfigInfo.unread_open;
        }
        return false;
    }

    public boolean isBkMOpen() {
        UserConfigInfo userConfigInfo = getMsgConfig();
        if (userConfigInfo == null) {
            return false;
        }
        return userConfigInfo.mp_switch;
    }

    public boolean isAudio2textOpen() {
        UserConfigInfo userConfigInfo = getMsgConfig();
        if (userConfigInfo == null) {
            return false;
        }
        return userConfigInfo.audio2text;
    }

    public boolean isNewStrongReminderOpen() {
        UserConfigInfo userConfigInfo = getMsgConfig();
        if (userConfigInfo == null) {
            return false;
        }
        return userConfigInfo.new_strong_reminder;
    }

    /**
     * Defaults to 20 only when no config is stored; a stored config returns its own value, even 0.
     */
    public int getGroupChatLimitCount() {
        UserConfigInfo userConfigInfo = getMsgConfig();
        if (userConfigInfo == null) {
            return 20;
        }
        return userConfigInfo.media_group_chat_limit;
    }

    public UserConfigInfo getMsgConfig() {
        UserConfigInfo result = null;
        if (mPreferences != null) {
            String json = mPreferences.getString(getUserConfigKey(IUserConfigKey.MSG_CONFIG), null);
            result = JsonTools.fromJson(json, UserConfigInfo.class);
        }
        return result;
    }

    /**
     * A null config is ignored, so the previously stored config stays in place rather than being
     * cleared.
     */
    public void setMsgConfig(UserConfigInfo config) {
        if (config == null) {
            return;
        }
        if (mEditor != null) {
            mEditor.putString(getUserConfigKey(IUserConfigKey.MSG_CONFIG), JsonTools.toJson(config));
            mEditor.apply();
        }
    }

    public long getServerTimeDifference() {
        long differenceMillis = 0;
        if (mPreferences != null) {
            differenceMillis = mPreferences.getLong(getUserConfigKey(IUserConfigKey.SERVER_TIME_DIFFERENCE), 0);
        }
        return differenceMillis;
    }

    public void setServerTimeDifference(long difference) {
        if (mEditor != null) {
            mEditor.putLong(getUserConfigKey(IUserConfigKey.SERVER_TIME_DIFFERENCE), difference);
            mEditor.apply();
        }
    }

    // 公众号配置
    public AccountConfigInfo getOfficialAccountConfig() {
        // Parsing runs inside a try: any exception is logged along with the raw stored string, and
        // null is returned to the caller.
        AccountConfigInfo result = null;
        if (mPreferences != null) {
            String officalAccountConfigData = mPreferences.getString(getUserConfigKey(IUserConfigKey.OFFICIAL_ACCOUNT_CONFIG), null);
            try {
                result = JsonTools.fromJson(officalAccountConfigData, AccountConfigInfo.class);
            } catch (Exception e) {
                Logg.e(TAG, "getOfficialAccountConfig error,officalAccountConfigData[" + officalAccountConfigData + "]", e);
            }
        }
        return result;
    }

    public void setOfficialAccountConfig(AccountConfigInfo config) {
        if (config == null) {
            return;
        }
        if (mEditor != null) {
            mEditor.putString(getUserConfigKey(IUserConfigKey.OFFICIAL_ACCOUNT_CONFIG), JsonTools.toJson(config));
            mEditor.apply();
        }
    }

    public long getConvUpdateTime() {
        long convUpdateTime = 0;
        if (mPreferences != null) {
            convUpdateTime = mPreferences.getLong(getUserConfigKey(IUserConfigKey.CONV_UPDATE_TIME), 0L);
        }
        return convUpdateTime;
    }

    public void setConvUpdateTime(long time) {
        if (mEditor != null) {
            mEditor.putLong(getUserConfigKey(IUserConfigKey.CONV_UPDATE_TIME), time);
            mEditor.apply();
        }
    }

    /**
     * Returns null, not an empty list, when nothing or an empty string is stored.
     */
    public ArrayList<String> getContactsInPrirevio() {
        ArrayList<String> list = null;
        if (mPreferences != null) {
            String json = mPreferences.getString(getUserConfigKey(IUserConfigKey.CCLIENT_CONTACTS_LIST), null);
            if (!TextUtils.isEmpty(json)) {
                // The anonymous TypeToken subclass keeps the generic element type, which a plain
                // class literal would lose to erasure.
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                list = (ArrayList<String>) JsonTools.fromJson(json, type);
            }
        }
        return list;
    }

    /**
     * A null list is skipped, so this setter cannot clear the stored list.
     */
    public void setContactsInPrirevio(ArrayList<String> list) {
        if (mEditor != null && list != null) {
            String json = JsonTools.toJson(list);
            mEditor.putString(getUserConfigKey(IUserConfigKey.CCLIENT_CONTACTS_LIST), json);
            mEditor.apply();
        }
    }

    public boolean isRequestedContacts_in_Version() {
        boolean hasRequest = false;
        if (mPreferences != null) {
            // "-1" goes after the user and dev suffix, e.g. "has_reqeust_b_contacts_u1-1" for user
            // u1 outside dev mode; the setter below builds the same key.
            hasRequest = mPreferences.getBoolean(getUserConfigKey(IUserConfigKey.INAPP_REQUEST_B_CLIENT_CONTACTS) + "-1", false);
        }
        return hasRequest;
    }

    public void setRequesedContacts_in_Version(boolean reqested) {
        if (mEditor != null) {
            mEditor.putBoolean(getUserConfigKey(IUserConfigKey.INAPP_REQUEST_B_CLIENT_CONTACTS) + "-1", reqested);
            mEditor.apply();
        }
    }

    /**
     * Uses the same "-1" suffixed key scheme as the flag above; the getter returns 0 until an
     * index is written.
     */
    public void setContactsUpdataIndex(int idx) {
        if (mEditor != null) {
            mEditor.putInt(getUserConfigKey(IUserConfigKey.INAPP_REQUEST_B_CLIENT_CONTACTS_UPDATE_INDEX) + "-1", idx);
            mEditor.apply();
        }
    }

    public int getLastContactsUpdateIndex() {
        int index = 0;
        if (mPreferences != null) {
            index = mPreferences.getInt(getUserConfigKey(IUserConfigKey.INAPP_REQUEST_B_CLIENT_CONTACTS_UPDATE_INDEX) + "-1", 0);
        }
        return index;
    }

    /**
     * 消息配置界的强提醒
     */
    public StrongeRemindOptionBean getMsgConfigStrongeRemind() {
        StrongeRemindOptionBean result = null;
        if (mPreferences != null) {
            String jsonStr = mPreferences.getString(getUserConfigKey(IUserConfigKey.MSG_CONFIG_STRONGE_REMIND), null);
            result = JsonTools.fromJson(jsonStr, StrongeRemindOptionBean.class);
        }
        return result;
    }

    /**
     * Takes a fresh editor from the preferences instead of the shared mEditor.
     */
    public void setMsgConfigStrongeRemind(StrongeRemindOptionBean bean) {
        mPreferences.edit().putString(getUserConfigKey(IUserConfigKey.MSG_CONFIG_STRONGE_REMIND), JsonTools.toJson(bean)).apply();
    }

    public long getLastUploadNotificationEvent() {
        if (mPreferences != null) {
            return mPreferences.getLong(getUserConfigKey(IUserConfigKey.INAPP_NOTIFICATION_STATIC), 0);
        }
        return 0;
    }

    public void setLastUploadNotificationEvent(long uploadTime) {
        if (mPreferences != null) {
            mPreferences.edit().putLong(getUserConfigKey(IUserConfigKey.INAPP_NOTIFICATION_STATIC), uploadTime).apply();
        }
    }

    /**
     * Example: key "latestSeq", user "u1" and dev on give "latestSeq_u1_dev", and dev off gives
     * "latestSeq_u1". With no user id stored, StringBuilder appends the text "null", giving
     * "latestSeq_null". Each call does two preference reads.
     */
    private String getUserConfigKey(String key) {
        StringBuilder keyBuilder = new StringBuilder(key);
        keyBuilder.append("_");
        keyBuilder.append(getUserID());
        if (isDev()) {
            keyBuilder.append("_dev");
        }
        return keyBuilder.toString();
    }


    /**
     * The conversation id is joined to the base key before the user suffix, e.g. conversation 42
     * and user u1 give "chat_sticker_msg_close42_u1", so each conversation has its own entry.
     */
    public void setConvStickerMessageCloseTime(long convID, long closeTime) {
        if (mPreferences != null) {
            mPreferences.edit().putLong(getUserConfigKey(IUserConfigKey.INAPP_GROUPCHAT_STICKER_MESSAGE_CLOSE + convID), closeTime).apply();
        }
    }

    public void removeStickerMessageCloseTime(long convID) {
        if (mPreferences != null) {
            mPreferences.edit().remove(getUserConfigKey(IUserConfigKey.INAPP_GROUPCHAT_STICKER_MESSAGE_CLOSE + convID)).apply();
        }
    }

    /**
     * 0 when nothing is stored, including after removeStickerMessageCloseTime has deleted the
     * entry.
     */
    public long getLastStickerMessageCloseTime(long convID) {
        if (mPreferences != null) {
            return mPreferences.getLong(getUserConfigKey(IUserConfigKey.INAPP_GROUPCHAT_STICKER_MESSAGE_CLOSE + convID), 0);
        }
        return 0;
    }


    /**
     * USER_CONFIG names the preferences file. IM_PARAM, USER_ID and IS_DEV are used as keys
     * directly, while the keys read by the other accessors pass through getUserConfigKey. Changing
     * a value here leaves data already stored under the old name unreachable.
     */
    public interface IUserConfigKey {
        String USER_CONFIG = "userconfig";
        String IM_PARAM = "imParam";
        String USER_ID = "userID";
        String IS_DEV = "isDev";
        String LATEST_SEQ = "latestSeq";
        String SERVER_TIME_DIFFERENCE = "serverTimeDifference";
        String MSG_CONFIG = "msgConfig";
        String CONV_UPDATE_TIME = "im.convUpdateTime.v2";
        String CCLIENT_CONTACTS_LIST = "c.client.contacts.request.list";
        String MSG_CONFIG_STRONGE_REMIND = "msg.config.strongeRemind.";

        String INAPP_NOTIFICATION_STATIC = "in_app_notification";
        //请求B客户端同事信息
        String INAPP_REQUEST_B_CLIENT_CONTACTS = "has_reqeust_b_contacts";
        String INAPP_REQUEST_B_CLIENT_CONTACTS_UPDATE_INDEX = "has_reqeust_b_contacts_index";
        //存 贴吧消息关闭时间与贴吧id
        String INAPP_GROUPCHAT_STICKER_MESSAGE_CLOSE = "chat_sticker_msg_close";
        // 公众号信息
        String OFFICIAL_ACCOUNT_CONFIG = "im.officialAccountConfig";
        String OFFICIAL_ACCOUNT_LIST = "im.officialAccountList";
    }
}
