package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.HangUpResponseBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 信令：对方挂断
 */
public class HangUpCmd implements ICmd {
    private final ICallStateController mController;

    public HangUpCmd(ICallStateController controller) {
        mController = controller;
    }

    @Override
    public void action(Context context, MarsPushData pushData) {
        HangUpResponseBean bean = ICmd.parseData(pushData, HangUpResponseBean.class);
        if (bean != null && mController.isValidCmd(bean.call_id)) {
            mController.receiveEndCallCmd(bean);
        }
    }
}
