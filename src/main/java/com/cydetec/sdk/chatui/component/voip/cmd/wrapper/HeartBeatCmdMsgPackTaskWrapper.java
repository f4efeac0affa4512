package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.chatui.component.voip.cmd.CmdConstant;
import com.cydetec.sdk.im.callback.CallBackListener;

import java.util.Map;

/**
 * 信令：通话心跳
 */
public class HeartBeatCmdMsgPackTaskWrapper<T> extends CmdMsgPackTaskWrapper<T> {
    public HeartBeatCmdMsgPackTaskWrapper(Map<String, ?> data, T response, CallBackListener<T> callBack) {
        super(CmdConstant.CMD_ID_HEARTBEAT, data, response, callBack);
    }
}
