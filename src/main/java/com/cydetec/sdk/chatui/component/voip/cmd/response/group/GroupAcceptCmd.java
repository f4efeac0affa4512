package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.CallTypeBean;
import com.cydetec.sdk.chatui.component.voip.cmd.response.ICmd;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 群通话信令：成员接听
 */
public class GroupAcceptCmd implements ICmd {
    private final IGroupCallStateController mController;

    public GroupAcceptCmd(IGroupCallStateController controller) {
        mController = controller;
    }

    @Override
    public void action(Context context, MarsPushData pushData) {
        CallTypeBean bean = ICmd.parseData(pushData, CallTypeBean.class);
        if (bean != null) {
            mController.receiveAcceptCallCmd(bean);
        }
    }
}
