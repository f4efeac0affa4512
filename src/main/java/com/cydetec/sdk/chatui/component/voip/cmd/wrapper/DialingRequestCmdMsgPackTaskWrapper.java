package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.chatui.component.voip.cmd.CmdConstant;
import com.cydetec.sdk.im.callback.CallBackListener;

import java.util.Map;

/**
 * 信令：呼叫请求
 */
public class DialingRequestCmdMsgPackTaskWrapper<T> extends CmdMsgPackTaskWrapper<T> {
    public DialingRequestCmdMsgPackTaskWrapper(Map<String, ?> data, T response, CallBackListener<T> callBack) {
        super(CmdConstant.CMD_ID_DIALIGN_REQUEST, data, response, callBack);
    }
}
