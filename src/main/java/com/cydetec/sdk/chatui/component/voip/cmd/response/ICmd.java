package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.util.MsgPackParseUtil;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 长连接推来的一条通话信令的处理；推送体为 msgpack 表，信令内容是 data 下的 JSON
 */
public interface ICmd {
    void action(Context context, MarsPushData pushData);

    /**
     * @return null when the push has no parsable data
     */
    static <T> T parseData(MarsPushData pushData, Class<T> clazz) {
        PushBody body = pushData == null || pushData.data == null ? null : MsgPackParseUtil.parseMsgPack(pushData.data, PushBody.class);
        return body == null || body.data == null ? null : JsonUtil.fromJson(body.data, clazz);
    }

    class PushBody {
        public String data;
    }
}
