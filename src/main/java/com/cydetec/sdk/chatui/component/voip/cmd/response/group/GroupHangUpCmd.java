package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupCallBean;
import com.cydetec.sdk.chatui.component.voip.cmd.response.ICmd;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 群通话信令：群通话结束
 */
public class GroupHangUpCmd implements ICmd {
    private final IGroupCallStateController mController;

    public GroupHangUpCmd(IGroupCallStateController controller) {
        mController = controller;
    }

    @Override
    public void action(Context context, MarsPushData pushData) {
        GroupCallBean bean = ICmd.parseData(pushData, GroupCallBean.class);
        if (bean != null) {
            mController.receiveEndCallCmd(bean);
        }
    }
}
