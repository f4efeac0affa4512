package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.chatui.component.voip.cmd.CmdConstant;
import com.cydetec.sdk.im.callback.CallBackListener;

import java.util.Map;

/**
 * 信令：主叫取消呼叫
 */
public class DialingTerminateCmdMsgPackTaskWrapper<T> extends CmdMsgPackTaskWrapper<T> {
    public DialingTerminateCmdMsgPackTaskWrapper(Map<String, ?> data, T response, CallBackListener<T> callBack) {
        super(CmdConstant.CMD_ID_DIALING_TERMINATE, data, response, callBack);
    }
}
