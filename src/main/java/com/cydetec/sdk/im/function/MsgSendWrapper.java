/*
 * Builds outgoing Msg objects for the user given at construction. Each one starts from
 * buildCommonSendMsg, which gives it a fresh local id, the conversation, the send time, the sender
 * and the sending status. buildMsg then sets type and content, moves a local file path into
 * filePath for types -2 and -3, adds an optional attribute string and lets a registered
 * MsgCustomProcessor set the hidden flag. buildTranspondMsg copies only type and content from an
 * existing message.
 */
package com.cydetec.sdk.im.function;

import android.text.TextUtils;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.itf.MsgCustomProcessor;
import com.cydetec.sdk.im.param.MsgStatus;
import com.cydetec.sdk.im.util.MsgUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

public class MsgSendWrapper {
    private String mUserId;
    /**
     * Static and atomic, so ids are unique across all instances and threads in the process; the
     * counter is seeded with the clock when the class loads, so if that is 1000 the first three
     * messages get 1000, 1001 and 1002.
     */
    private static final AtomicLong LOCAL_MSG_ID = new AtomicLong(System.currentTimeMillis());

    public MsgSendWrapper(String userId) {
        mUserId = userId;
    }

    public Msg buildMsg(long convId, int msgType, String msgContent) {
        Msg msg = buildCommonSendMsg(convId);
        msg.setMsgType(msgType);
        // -2: content may be a local file path
        if (msgType == -2) {
            // If the content names an existing file it goes to filePath and msgContent stays
            // unset; otherwise the content is stored as is.
            if (new File(msgContent).exists()) {
                msg.setFilePath(msgContent);
            } else {
                msg.setMsgContent(msgContent);
            }
        } else if (msgType == -3) {
            // -3: audio, content is AudioMsgBean json
            if (TextUtils.isEmpty(msgContent)) {
                // Empty audio content returns at once, so the custom processor below is not
                // consulted for it.
                return msg;
            }
            AudioMsgBean audioMsgBean = JsonTools.fromJson(msgContent, AudioMsgBean.class);
            // An existing local audio file is moved into filePath and its url cleared, so the
            // stored content JSON no longer holds the local path.
            if (audioMsgBean != null && audioMsgBean.url != null && new File(audioMsgBean.url).exists()) {
                msg.setFilePath(audioMsgBean.url);
                audioMsgBean.url = null;
            }
            msg.setMsgContent(JsonTools.toJson(audioMsgBean));
        } else {
            msg.setMsgContent(msgContent);
        }
        MsgCustomProcessor msgCustomProcessor = IMManager.getInstance().getMsgCustomProcessor();
        if (msgCustomProcessor != null) {
            // The processor's return value becomes the hidden flag.
            msg.setHidden(msgCustomProcessor.customMsgDisplay(msg));
        }
        return msg;
    }

    public Msg buildMsg(long convId, int msgType, String msgContent, String msgAttr) {
        Msg msg = buildMsg(convId, msgType, msgContent);
        // A blank attribute string leaves the attribute unset.
        if (!StringUtil.isBlanks(msgAttr)) {
            msg.setMsgAttr(msgAttr);
        }
        return msg;
    }

    public Msg buildMsg(long convId, int msgType, String msgContent, MsgAttrBean msgAttrBean) {
        // The bean is serialized first and then goes through the same blank check.
        return buildMsg(convId, msgType, msgContent, JsonTools.toJson(msgAttrBean));
    }

    /**
     * Only type and content are copied; the source's file path and attribute are not, and the
     * custom processor is not consulted.
     */
    public Msg buildTranspondMsg(long convId, Msg msg) {
        Msg sendMsg = buildCommonSendMsg(convId);
        sendMsg.setMsgType(msg.getMsgType());
        sendMsg.setMsgContent(msg.getMsgContent());
        return sendMsg;
    }

    private Msg buildCommonSendMsg(long convId) {
        long localId = LOCAL_MSG_ID.getAndIncrement();
        Msg msg = new Msg();
        // msgId and localMsgId both hold the local id until a send response replaces them in
        // MsgSendFunc.
        msg.setId(MsgUtils.buildMsgUniqueId(convId, localId));
        msg.setLocalMsgId(localId);
        msg.setMsgId(localId);
        msg.setConvId(convId);
        // Send time comes from the device clock.
        msg.setSendTime(System.currentTimeMillis());
        msg.setMsgFrom(mUserId);
        // 1: initial send status
        msg.setStatus(MsgStatus.STAT_SENDING);
        return msg;
    }
}
