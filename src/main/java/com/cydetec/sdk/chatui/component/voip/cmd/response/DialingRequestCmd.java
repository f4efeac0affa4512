package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 信令：收到呼叫
 */
public class DialingRequestCmd implements ICmd {
    private final ICallStateController mController;

    public DialingRequestCmd(ICallStateController controller) {
        mController = controller;
    }

    @Override
    public void action(Context context, MarsPushData pushData) {
        DialingRequestBean bean = ICmd.parseData(pushData, DialingRequestBean.class);
        if (bean != null) {
            mController.receiveCallCmd(context, bean);
        }
    }
}
