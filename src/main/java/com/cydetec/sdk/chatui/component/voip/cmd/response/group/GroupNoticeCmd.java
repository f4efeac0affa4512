package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupNoticeBean;
import com.cydetec.sdk.chatui.component.voip.cmd.response.ICmd;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 群通话信令：通知信令
 */
public class GroupNoticeCmd implements ICmd {
    private final IGroupCallStateController mController;

    public GroupNoticeCmd(IGroupCallStateController controller) {
        mController = controller;
    }

    @Override
    public void action(Context context, MarsPushData pushData) {
        GroupNoticeBean bean = ICmd.parseData(pushData, GroupNoticeBean.class);
        if (bean != null) {
            mController.receiveNoticeCmd(bean);
        }
    }
}
