/*
 * Keeps the current user's message settings in a per-user SPManager store named from
 * ConvUiHelper's user id: vibrate, sound, auto reply switch, auto reply time, auto reply content,
 * font scale and a white list. getInstance caches an instance only once it has a store. While no
 * user id is known, getInstance hands out a fresh store-less instance whose getters return fixed
 * defaults and whose setters do nothing. clear drops the cached instance so that the next
 * getInstance builds one for the user id current at that time. Stored key names come from the
 * nested IMsgOptionsConfigKey interface.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.net.response.WhiteListInfo;

import java.util.List;

public class MsgOptionsConfigSP {

    private static final String TAG = "MsgOptionsConfigSP";
    /**
     * Only ever assigned an instance that has a store; stays null while no user id is known.
     */
    private static MsgOptionsConfigSP _INSTANCE;
    private SPManager mPersonalConfigSPM;

    private MsgOptionsConfigSP() {
        String myUserId = ConvUiHelper.getMyUserId();
        if (TextUtils.isEmpty(myUserId)) {
            return;
        }
        // Each user id gets its own store, e.g. user id 42 gives the store name personal_info_42.
        mPersonalConfigSPM = SPManager.getInstance("personal_info_" + myUserId);
    }

    public static MsgOptionsConfigSP getInstance() {
        if (_INSTANCE == null) {
            synchronized (MsgOptionsConfigSP.class) {
                if (_INSTANCE == null) {
                    MsgOptionsConfigSP instance = new MsgOptionsConfigSP();
                    // A store-less instance is returned but not cached, so a later call tries
                    // again once a user id is available.
                    if (instance.getPersonalConfigSPM() == null) {
                        return instance;
                    }
                    _INSTANCE = instance;
                }
            }
        }
        return _INSTANCE;
    }

    public static void clear() {
        // The next getInstance call reads the user id again, so a different user id is picked up.
        _INSTANCE = null;
    }

    public SPManager getPersonalConfigSPM() {
        return mPersonalConfigSPM;
    }

    public boolean getVibrateSwitcher() {
        if (mPersonalConfigSPM == null) {
            // Without a store, vibrate and sound default to on, the same as their stored defaults.
            return true;
        }
        return mPersonalConfigSPM.getBoolean(IMsgOptionsConfigKey.vibrateSwitcher, true);
    }

    public void setVibrateSwitcher(boolean open) {
        if (mPersonalConfigSPM == null) {
            return;
        }
        mPersonalConfigSPM.save(IMsgOptionsConfigKey.vibrateSwitcher, open);
    }

    public boolean getSoundSwitcher() {
        if (mPersonalConfigSPM == null) {
            return true;
        }
        return mPersonalConfigSPM.getBoolean(IMsgOptionsConfigKey.soundSwitcher, true);
    }

    public void setSoundSwitcher(boolean open) {
        if (mPersonalConfigSPM == null) {
            return;
        }
        mPersonalConfigSPM.save(IMsgOptionsConfigKey.soundSwitcher, open);
    }

    public boolean getAutoReplySwitcher() {
        if (mPersonalConfigSPM != null) {
            // Auto reply differs from vibrate and sound: it is on when the store has no saved
            // value, but off when there is no store at all.
            return mPersonalConfigSPM.getBoolean(IMsgOptionsConfigKey.autoReplySwitcher, true);
        }
        return false;
    }

    public void setAutoReplySwitcher(boolean open) {
        if (mPersonalConfigSPM == null) {
            return;
        }
        mPersonalConfigSPM.save(IMsgOptionsConfigKey.autoReplySwitcher, open);
    }

    public int getAutoReplyTime() {
        if (mPersonalConfigSPM == null) {
            // With or without a store, the fallback is 2.
            return 2;
        }
        return mPersonalConfigSPM.getInt(IMsgOptionsConfigKey.autoReplyTime, 2);
    }

    public void setAutoReplyTime(int time) {
        if (mPersonalConfigSPM == null) {
            return;
        }
        mPersonalConfigSPM.save(IMsgOptionsConfigKey.autoReplyTime, time);
    }

    public String getAutoReplyContent(Context context) {
        if (mPersonalConfigSPM == null) {
            // The default content comes from string resources, so a context is needed even when
            // nothing is stored.
            return context.getResources().getString(R.string.chatui_chat_reply_content_default);
        }
        return mPersonalConfigSPM.getString(IMsgOptionsConfigKey.autoReplyContent, context.getResources().getString(R.string.chatui_chat_reply_content_default));
    }

    public void setAutoReplyContent(String content) {
        if (mPersonalConfigSPM == null) {
            return;
        }
        mPersonalConfigSPM.save(IMsgOptionsConfigKey.autoReplyContent, content);
    }

    public float getFontScale() {
        if (mPersonalConfigSPM == null) {
            // -1.0f is returned both with no store and with no saved scale, so callers cannot tell
            // these two cases apart.
            return -1.0f;
        }
        return mPersonalConfigSPM.getFloat(IMsgOptionsConfigKey.KEY_FONT_SCALE, -1.0f);
    }

    public void setFontScale(float fontScale) {
        if (mPersonalConfigSPM == null) {
            return;
        }
        mPersonalConfigSPM.save(IMsgOptionsConfigKey.KEY_FONT_SCALE, fontScale);
    }

    //获取当前用户的白名单列表
    public List<WhiteListInfo> getWhiteListInfo() {
        // Gives null, not an empty list, when there is no store.
        if (mPersonalConfigSPM == null)
            return null;
        return mPersonalConfigSPM.getList(IMsgOptionsConfigKey.KEY_WHITE_LIST, WhiteListInfo.class);
    }

    public void setWhiteListInfo(List<WhiteListInfo> whiteListInfos) {
        if (mPersonalConfigSPM == null)
            return;
        mPersonalConfigSPM.save(IMsgOptionsConfigKey.KEY_WHITE_LIST, whiteListInfos);
    }

    /**
     * These strings are the stored keys themselves, so renaming one leaves values already saved
     * under the old key unread.
     */
    public interface IMsgOptionsConfigKey {
        String vibrateSwitcher = "vibrateSwitcher";
        String soundSwitcher = "soundSwitcher";
        String autoReplySwitcher = "autoReplySwitcher";
        String autoReplyTime = "autoReplyTime";
        String autoReplyContent = "autoReplyContent";
        //修改字体大小界面缓存SP key
        String KEY_FONT_SCALE = "font_scale";
        //白名单缓存SP key
        String KEY_WHITE_LIST = "white_list";
    }
}
