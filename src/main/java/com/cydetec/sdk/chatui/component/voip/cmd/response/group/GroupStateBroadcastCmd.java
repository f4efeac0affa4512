package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupStateBroadcastBean;
import com.cydetec.sdk.chatui.component.voip.cmd.response.ICmd;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 群通话信令：群通话状态广播
 */
public class GroupStateBroadcastCmd implements ICmd {
    private final IGroupCallStateController mController;

    public GroupStateBroadcastCmd(IGroupCallStateController controller) {
        mController = controller;
    }

    @Override
    public void action(Context context, MarsPushData pushData) {
        GroupStateBroadcastBean bean = ICmd.parseData(pushData, GroupStateBroadcastBean.class);
        if (bean != null) {
            mController.receiveStateBroadcastCmd(bean);
        }
    }
}
