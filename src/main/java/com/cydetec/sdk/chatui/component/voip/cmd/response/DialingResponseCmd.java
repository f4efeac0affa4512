package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 信令：呼叫请求的响应
 */
public class DialingResponseCmd implements ICmd {
    private final ICallStateController mController;

    public DialingResponseCmd(ICallStateController controller) {
        mController = controller;
    }

    @Override
    public void action(Context context, MarsPushData pushData) {
        DialingResponseBean bean = ICmd.parseData(pushData, DialingResponseBean.class);
        if (bean != null) {
            mController.receiveCallResponseCmd(bean);
        }
    }
}
