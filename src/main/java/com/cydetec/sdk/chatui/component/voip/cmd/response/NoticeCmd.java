package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.NoticeBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 信令：通知信令
 */
public class NoticeCmd implements ICmd {
    private final ICallStateController mController;

    public NoticeCmd(ICallStateController controller) {
        mController = controller;
    }

    @Override
    public void action(Context context, MarsPushData pushData) {
        NoticeBean bean = ICmd.parseData(pushData, NoticeBean.class);
        if (bean != null && mController.isValidCmd(bean.call_id)) {
            mController.receiveNoticeCmd(bean);
        }
    }
}
