package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.chatui.component.voip.cmd.CmdConstant;
import com.cydetec.sdk.im.callback.CallBackListener;

import java.util.Map;

/**
 * 信令：接听
 */
public class AcceptCmdMsgPackTaskWrapper<T> extends CmdMsgPackTaskWrapper<T> {
    public AcceptCmdMsgPackTaskWrapper(Map<String, ?> data, T response, CallBackListener<T> callBack) {
        super(CmdConstant.CMD_ID_ACCEPT, data, response, callBack);
    }
}
