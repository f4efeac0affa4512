package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.chatui.component.voip.cmd.CmdConstant;
import com.cydetec.sdk.im.callback.CallBackListener;

import java.util.Map;

/**
 * 信令：呼叫查询
 */
public class QueryCmdMsgPackTaskWrapper<T> extends CmdMsgPackTaskWrapper<T> {
    public QueryCmdMsgPackTaskWrapper(Map<String, ?> data, T response, CallBackListener<T> callBack) {
        super(CmdConstant.CMD_ID_QUERY, data, response, callBack);
    }
}
