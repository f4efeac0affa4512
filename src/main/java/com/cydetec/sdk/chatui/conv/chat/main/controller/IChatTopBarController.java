package com.cydetec.sdk.chatui.conv.chat.main.controller;

import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.VRNoticeBean;

public interface IChatTopBarController {
    void setConvBean(ConvBean convBean);

    void registerConnectivityChangeReceiver();

    void unregisterConnectivityChangeReceiver();

    void setFoldState(boolean fold, boolean collapseImmidiately);

    /** A null info reloads the bar from the server. */
    void update(TopBarInfo hintInfo);

    void onVRNoticeArrived(VRNoticeBean noticeBean);
}
