package com.cydetec.sdk.chatui.component.voip.state.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

/**
 * 群通话空闲状态：发起时打开发起页，收到呼叫时打开接听页并进入忙碌状态
 */
public class GroupIdleState extends GroupBaseState {

    public GroupIdleState(IGroupCallStateController controller) {
        super(controller);
    }

    @Override
    public void makeCallCmd(Context context, GroupDialingRequestBean request) {
        ChatUiSdk.getChatRtcDependency().startSponsorGroupVideoCallActivity(context, request);
    }

    @Override
    public void receiveCallCmd(Context context, GroupDialingRequestBean request) {
        mController.transitionTo(new GroupBusyState(mController, null, request));
        ChatUiSdk.getChatRtcDependency().startReceiverGroupVideoCallActivity(context, request, true);
    }
}
