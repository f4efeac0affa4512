package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.chatui.component.voip.cmd.CmdConstant;
import com.cydetec.sdk.im.callback.CallBackListener;

import java.util.Map;

/**
 * 信令：通知信令(回执)
 */
public class NoticeCmdMsgPackTaskWrapper<T> extends CmdMsgPackTaskWrapper<T> {
    public NoticeCmdMsgPackTaskWrapper(Map<String, ?> data, T response, CallBackListener<T> callBack) {
        super(CmdConstant.CMD_ID_NOTICE, data, response, callBack);
    }
}
