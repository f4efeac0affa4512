package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.cmd.response.ICmd;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 群通话信令：群通话呼叫请求的响应
 */
public class GroupDialingResponseCmd implements ICmd {
    private final IGroupCallStateController mController;

    public GroupDialingResponseCmd(IGroupCallStateController controller) {
        mController = controller;
    }

    @Override
    public void action(Context context, MarsPushData pushData) {
        GroupDialingResponseBean bean = ICmd.parseData(pushData, GroupDialingResponseBean.class);
        if (bean != null) {
            mController.receiveCallResponseCmd(bean);
        }
    }
}
