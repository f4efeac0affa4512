package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasInfo;
import com.cydetec.sdk.im.bean.ConvBean;

/** How the host app sets up a chat's title bar, and that it is told when a common conversation opens and closes. */
public interface IChatTitleBarSettingsDependency {
    void setupCommonConvTitleAndRightButtons(Context activityContext, ConvBean convBean, ChatIntentExtrasInfo extrasInfo,
                                             TextView titleText, ImageButton rightButton1, ImageButton rightButton2);

    void setupAccounConvtRightButton(Context activityContext, ConvBean convBean, ChatIntentExtrasInfo extrasInfo,
                                     ImageButton rightButton);

    void onCommonConversationEnter(Context activityContext, ConvBean convBean, ChatIntentExtrasInfo extrasInfo);

    void onCommonConversationQuit(Context activityContext, ConvBean convBean);
}
