package com.cydetec.sdk.chatui.conv.chat.main.controller;

import android.content.Context;
import com.cydetec.sdk.im.bean.ConvBean;

public interface IChatTitleBarController {
    void setupConvBean(ConvBean convBean);

    void setupUserProfileUrl(String userProfileUrl);

    void refreshRightButton(ConvBean convBean);

    void setUpTopBarFoldConfig(ConvBean convBean, Context context, boolean needShow, boolean isFold);

    void onDestoryView();
}
