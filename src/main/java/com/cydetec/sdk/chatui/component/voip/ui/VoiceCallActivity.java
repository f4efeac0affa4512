package com.cydetec.sdk.chatui.component.voip.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.init.ChatUiSdk;

/**
 * 非 e2s 类型的主叫语音通话页，与 e2s 的通话页同一界面
 */
public class VoiceCallActivity extends VoiceCallNewActivity {

    /**
     * 回到正在进行的语音通话页
     */
    public static void startLargeVoiceCallActivity(Context context, String callingType) {
        ChatUiSdk.getChatJumpActivityDependency().jumpToActivityByAppContext(context,
                TextUtils.equals(callingType, "e2s") ? VoiceCallNewActivity.class : VoiceCallActivity.class, new Bundle());
    }
}
