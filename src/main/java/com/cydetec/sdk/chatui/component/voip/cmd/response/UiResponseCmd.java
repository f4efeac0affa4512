package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.UiResponseBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 信令：服务端下发的通话页 UI
 */
public class UiResponseCmd implements ICmd {
    private final ICallStateController mController;

    public UiResponseCmd(ICallStateController controller) {
        mController = controller;
    }

    @Override
    public void action(Context context, MarsPushData pushData) {
        UiResponseBean bean = ICmd.parseData(pushData, UiResponseBean.class);
        if (bean != null && mController.isValidCmd(bean.call_id)) {
            mController.receiveUiResponseCmd(bean);
        }
    }
}
