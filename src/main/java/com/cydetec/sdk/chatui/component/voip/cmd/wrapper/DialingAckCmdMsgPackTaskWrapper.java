package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.chatui.component.voip.cmd.CmdConstant;
import com.cydetec.sdk.im.callback.CallBackListener;

import java.util.Map;

/**
 * 信令：收到呼叫的回执
 */
public class DialingAckCmdMsgPackTaskWrapper<T> extends CmdMsgPackTaskWrapper<T> {
    public DialingAckCmdMsgPackTaskWrapper(Map<String, ?> data, T response, CallBackListener<T> callBack) {
        super(CmdConstant.CMD_ID_DIALING_ACK, data, response, callBack);
    }
}
