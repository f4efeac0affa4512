package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.QueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.cmd.response.ICmd;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 群通话信令：呼叫查询的响应
 */
public class GroupQueryResponseCmd implements ICmd {
    private final IGroupCallStateController mController;

    public GroupQueryResponseCmd(IGroupCallStateController controller) {
        mController = controller;
    }

    @Override
    public void action(Context context, MarsPushData pushData) {
        QueryResponseBean bean = ICmd.parseData(pushData, QueryResponseBean.class);
        if (bean != null) {
            mController.receiveQueryResponseCmd(bean);
        }
    }
}
