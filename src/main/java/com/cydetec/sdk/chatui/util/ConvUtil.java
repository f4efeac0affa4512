package com.cydetec.sdk.chatui.util;

import android.text.TextUtils;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

public class ConvUtil {
    /** One may speak to a group member other than oneself who is not banned in the group. */
    public static boolean canSpeaker2User(ConvBean convBean, GroupConvConfig config, String ucid) {
        MyInfoBean me = ChatUiSdk.getMyInfo();
        if (TextUtils.isEmpty(ucid) || me != null && TextUtils.equals(me.userId, ucid)) {
            return false;
        }
        return config == null || config.bannedUsers == null || !config.bannedUsers.contains(ucid);
    }
}
