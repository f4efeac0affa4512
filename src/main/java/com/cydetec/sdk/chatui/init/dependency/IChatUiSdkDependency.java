package com.cydetec.sdk.chatui.init.dependency;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;

/** What the host app tells the IM screens about itself and the signed-in user. */
public interface IChatUiSdkDependency {
    boolean isDebug();

    MyInfoBean getMyInfo();
}
