package com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group;

import com.cydetec.sdk.chatui.component.voip.cmd.CmdConstant;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.CmdMsgPackTaskWrapper;
import com.cydetec.sdk.im.callback.CallBackListener;

import java.util.Map;

/**
 * 信令：群通话挂断
 */
public class GroupHangUpCmdMsgPackTaskWrapper<T> extends CmdMsgPackTaskWrapper<T> {
    public GroupHangUpCmdMsgPackTaskWrapper(Map<String, ?> data, T response, CallBackListener<T> callBack) {
        super(CmdConstant.CMD_ID_GROUP_HANGUP, data, response, callBack);
    }
}
