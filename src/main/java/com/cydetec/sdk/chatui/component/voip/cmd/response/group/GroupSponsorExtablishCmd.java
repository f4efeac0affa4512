package com.cydetec.sdk.chatui.component.voip.cmd.response.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.CallIdBean;
import com.cydetec.sdk.chatui.component.voip.cmd.response.ICmd;
import com.cydetec.sdk.chatui.component.voip.state.group.IGroupCallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 群通话信令：发起人已进房间
 */
public class GroupSponsorExtablishCmd implements ICmd {
    private final IGroupCallStateController mController;

    public GroupSponsorExtablishCmd(IGroupCallStateController controller) {
        mController = controller;
    }

    @Override
    public void action(Context context, MarsPushData pushData) {
        CallIdBean bean = ICmd.parseData(pushData, CallIdBean.class);
        if (bean != null) {
            mController.receiveSponsorConnectedCmd();
        }
    }
}
