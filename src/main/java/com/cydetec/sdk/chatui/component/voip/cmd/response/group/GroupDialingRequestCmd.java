package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.cmd.response.ICmd;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 群通话信令：收到群通话呼叫
 */
public class GroupDialingRequestCmd implements ICmd {
    private final IGroupCallStateController mController;

    public GroupDialingRequestCmd(IGroupCallStateController controller) {
        mController = controller;
    }

    @Override
    public void action(Context context, MarsPushData pushData) {
        GroupDialingRequestBean bean = ICmd.parseData(pushData, GroupDialingRequestBean.class);
        if (bean != null) {
            mController.receiveCallCmd(context, bean);
        }
    }
}
