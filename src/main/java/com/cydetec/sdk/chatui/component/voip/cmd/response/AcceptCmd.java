package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.CallTypeBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 信令：对方接听
 */
public class AcceptCmd implements ICmd {
    private final ICallStateController mController;

    public AcceptCmd(ICallStateController controller) {
        mController = controller;
    }

    @Override
    public void action(Context context, MarsPushData pushData) {
        CallTypeBean bean = ICmd.parseData(pushData, CallTypeBean.class);
        if (bean != null && mController.isValidCmd(bean.call_id)) {
            mController.receiveAcceptCallCmd(bean);
        }
    }
}
