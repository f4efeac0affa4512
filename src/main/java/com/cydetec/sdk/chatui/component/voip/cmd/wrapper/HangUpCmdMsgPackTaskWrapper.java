package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.chatui.component.voip.cmd.CmdConstant;
import com.cydetec.sdk.im.callback.CallBackListener;

import java.util.Map;

/**
 * 信令：挂断
 */
public class HangUpCmdMsgPackTaskWrapper<T> extends CmdMsgPackTaskWrapper<T> {
    public HangUpCmdMsgPackTaskWrapper(Map<String, ?> data, T response, CallBackListener<T> callBack) {
        super(CmdConstant.CMD_ID_HANGUP, data, response, callBack);
    }
}
