package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.CallIdBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 信令：对方拒接
 */
public class RejectCmd implements ICmd {
    private final ICallStateController mController;

    public RejectCmd(ICallStateController controller) {
        mController = controller;
    }

    @Override
    public void action(Context context, MarsPushData pushData) {
        CallIdBean bean = ICmd.parseData(pushData, CallIdBean.class);
        if (bean != null && mController.isValidCmd(bean.call_id)) {
            mController.receiveRejectCallCmd();
        }
    }
}
