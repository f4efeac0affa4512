/*
 * Applies a send response to the message given at construction and stores the outcome. On success
 * the local row is deleted and the message re-inserted under the server's msg id, local id and
 * send time, the conversation's latest message is updated, and a SendFirstMsgEvent is posted when
 * the msg id is 1. On an error response or a null response the status becomes failed, IMManager is
 * told of the failure, and the existing local row and the conversation's latest message are
 * updated. The same Msg instance is changed and returned in every case.
 */
package com.cydetec.sdk.im.function;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.SendFirstMsgEvent;
import com.cydetec.sdk.im.net.response.MsgSendResponse;
import com.cydetec.sdk.im.net.response.MsgSendResult;
import com.cydetec.sdk.im.param.MsgStatus;
import com.cydetec.sdk.im.util.MsgUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class MsgSendFunc implements Func1<MsgSendResponse, Msg> {
    private static final String TAG = MsgSendFunc.class.getSimpleName();

    /**
     * Each instance is bound to one message, and call changes this object directly.
     */
    private Msg mMsg;

    public MsgSendFunc(Msg msg) {
        mMsg = msg;
    }

    @Override
    public Msg call(MsgSendResponse msgSendResponse) {
        // Starts true so that both failure branches reach the shared local update at the end.
        boolean isSendFailed = true;
        if (msgSendResponse != null) {
            if (msgSendResponse.errno == 0 && msgSendResponse.data != null) {
                // The delete runs while the message still has its local ids, before they are
                // replaced below.
                DBManager.getInstance().getMsgDaoHelper().deleteLocalMsg(mMsg);
                isSendFailed = false;
                MsgSendResult msgSendResult = msgSendResponse.data;
                // The unique id is rebuilt from the server's conversation id and msg id, so the
                // re-inserted row has a different id from the deleted local one.
                mMsg.setId(MsgUtils.buildMsgUniqueId(msgSendResult.conv_id, msgSendResult.msg_id));
                mMsg.setMsgId(msgSendResult.msg_id);
                mMsg.setLocalMsgId(msgSendResult.msg_local_id);
                mMsg.setSendTime(msgSendResult.send_time);
                // 2: sent
                mMsg.setStatus(MsgStatus.STAT_SENT);
                // Clears any error prompt left on the message.
                mMsg.setErrorPrompt(null);
                List<Msg> msgList = new ArrayList<>(1);
                msgList.add(mMsg);
                DBManager.getInstance().getMsgDaoHelper().insertMsgsList(msgList);
                DBManager.getInstance().getConvDaoHelper().updateConvLatestMsg(mMsg);
                if (mMsg.getMsgId() == 1) {
                    IMEventBus.get().post(new SendFirstMsgEvent(mMsg));
                }
            } else {
                // 4: send failed
                mMsg.setStatus(MsgStatus.STAT_FAILED);
                // The server's error text stays on the message, and errno is passed to the failure
                // callback as a string.
                mMsg.setErrorPrompt(msgSendResponse.error);
                IMManager.getInstance().onMsgSendFailedEvent(mMsg.getConvId(), IMManager.getInstance().getIMParam().ucid, mMsg.getMsgType(), mMsg.getMsgContent(), msgSendResponse.error, String.valueOf(msgSendResponse.errno));
            }
        } else {
            // A null response sets no error prompt; the failure callback gets a fixed text and a
            // null code.
            mMsg.setStatus(MsgStatus.STAT_FAILED);
            IMManager.getInstance().onMsgSendFailedEvent(mMsg.getConvId(), IMManager.getInstance().getIMParam().ucid, mMsg.getMsgType(), mMsg.getMsgContent(), "msgSendResponse is null", null);
        }
        // Every outcome is logged, including a null response.
        Logg.i(TAG, "MsgSendFunc,msgSendResponse = " + JsonTools.toJson(msgSendResponse));
        if (isSendFailed) {
            // On failure the existing local row is updated rather than re-inserted, and the
            // conversation's latest message is updated too.
            DBManager.getInstance().getMsgDaoHelper().updateLocalMsg(mMsg);
            DBManager.getInstance().getConvDaoHelper().updateConvLatestMsg(mMsg);
        }
        return mMsg;
    }
}
