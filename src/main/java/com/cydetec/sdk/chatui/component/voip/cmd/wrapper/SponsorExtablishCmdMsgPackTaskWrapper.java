package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.chatui.component.voip.cmd.CmdConstant;
import com.cydetec.sdk.im.callback.CallBackListener;

import java.util.Map;

/**
 * 信令：主叫已进房间
 */
public class SponsorExtablishCmdMsgPackTaskWrapper<T> extends CmdMsgPackTaskWrapper<T> {
    public SponsorExtablishCmdMsgPackTaskWrapper(Map<String, ?> data, T response, CallBackListener<T> callBack) {
        super(CmdConstant.CMD_ID_SPONSOR_EXTABLISH, data, response, callBack);
    }
}
