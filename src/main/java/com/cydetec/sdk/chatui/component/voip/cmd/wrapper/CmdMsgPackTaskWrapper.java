package com.cydetec.sdk.chatui.component.voip.cmd.wrapper;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.util.MsgPackParseUtil;
import com.cydetec.sdk.mars.MarsTaskWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 经长连接发出的通话信令：请求为 msgpack 字符串表，应答按字段名填进 response，结束时回调
 */
public class CmdMsgPackTaskWrapper<T> extends MarsTaskWrapper {
    private final Map<String, String> mData = new HashMap<>();
    private final T mResponse;
    private final CallBackListener<T> mCallBack;
    private boolean mParsed;

    public CmdMsgPackTaskWrapper(int cmdId, Map<String, ?> data, T response, CallBackListener<T> callBack) {
        if (data != null) {
            for (Map.Entry<String, ?> entry : data.entrySet()) {
                mData.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        mResponse = response;
        mCallBack = callBack;
        getProperties().putInt("cmd_id", cmdId);
        getProperties().putBoolean("long_support", true);
        getProperties().putBoolean("short_support", false);
    }

    @Override
    public byte[] req2buf() {
        return MsgPackParseUtil.toMsgPackData(mData);
    }

    @Override
    public int buf2resp(byte[] buf) {
        mParsed = buf != null && MsgPackParseUtil.parseMsgPack(buf, mResponse) != null;
        return 0;
    }

    @Override
    public void onTaskEnd(int errType, int errCode) {
        if (mCallBack == null) {
            return;
        }
        if (errType == 0 && mParsed) {
            mCallBack.onResponse(mResponse);
        } else {
            mCallBack.onError(new IMException("cmd task end, errType = " + errType + ", errCode = " + errCode));
        }
    }
}
