package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.chatui.component.voip.cmd.CmdConstant;
import com.cydetec.sdk.im.callback.CallBackListener;

import java.util.Map;

/**
 * 信令：拒接
 */
public class RejectCmdMsgPackTaskWrapper<T> extends CmdMsgPackTaskWrapper<T> {
    public RejectCmdMsgPackTaskWrapper(Map<String, ?> data, T response, CallBackListener<T> callBack) {
        super(CmdConstant.CMD_ID_REJECT, data, response, callBack);
    }
}
