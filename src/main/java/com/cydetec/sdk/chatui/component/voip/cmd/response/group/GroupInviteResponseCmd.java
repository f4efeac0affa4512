package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteResponseBean;
import com.cydetec.sdk.chatui.component.voip.cmd.response.ICmd;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 群通话信令：邀人的响应
 */
public class GroupInviteResponseCmd implements ICmd {
    private final IGroupCallStateController mController;

    public GroupInviteResponseCmd(IGroupCallStateController controller) {
        mController = controller;
    }

    @Override
    public void action(Context context, MarsPushData pushData) {
        GroupInviteResponseBean bean = ICmd.parseData(pushData, GroupInviteResponseBean.class);
        if (bean != null) {
            mController.receiveInviteResponseCmd(bean);
        }
    }
}
