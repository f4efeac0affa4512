package com.cydetec.sdk.im.service;

import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.IMPushBean;
import com.cydetec.sdk.im.bean.MsgSyncBean;
import com.cydetec.sdk.im.bean.msg.BaseMsgAttrBean;
import com.cydetec.sdk.im.bean.msg.ReadedMsgBean;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.MsgUnreadEvent;
import com.cydetec.sdk.im.itf.MsgCustomProcessor;
import com.cydetec.sdk.im.param.MsgItemType;

import java.util.List;

/**
 * Applies a stored page of synced messages: status messages (delivered, read, withdrawn, the
 * host's own) change the messages they name, and every conversation gets its newest message,
 * unread count and @ state. Each shown or changed message is posted for the chat screens; the
 * conversation list and the unread counts are told once, after the last page.
 */
class ConvMsgProcessingService {
    private static final String TAG = "ConvMsgProcessingService";

    private final String mUserId;

    ConvMsgProcessingService(String userId) {
        mUserId = userId;
    }

    public void startConvMsgProcessingService(MsgSyncBean msgSyncBean) {
        for (Msg msg : msgSyncBean.msgList) {
            switch (msg.getMsgType()) {
                case MsgItemType.MESSAGE_DELIVERED:
                    postChanged(markDelivered(msg));
                    break;
                case MsgItemType.MESSAGE_READED:
                    postChanged(markReaded(msg));
                    break;
                case MsgItemType.MESSAGE_WITHDRAW:
                    withdraw(msg);
                    break;
                default:
                    if (msg.getHidden() == 1) {
                        processCustomStatusMsg(msg);
                    }
                    break;
            }
            if (updateConv(msg)) {
                IMEventBus.get().post(msg);
            }
        }
        if (!msgSyncBean.hasMoreInfo) {
            IMEventBus.get().post(new ConvEvent());
            IMEventBus.get().post(new MsgUnreadEvent());
        }
    }

    private Msg markDelivered(Msg msg) {
        ReadedMsgBean bean = JsonTools.fromJson(msg.getMsgContent(), ReadedMsgBean.class);
        if (bean == null) {
            return null;
        }
        return DBManager.getInstance().getMsgDaoHelper().markMsgDelivered(msg.getConvId(), bean.msg_id);
    }

    /**
     * A receipt from the peer marks the user's messages read; the user's own receipt (read on
     * another device) clears the conversation's unread state.
     */
    private Msg markReaded(Msg msg) {
        ReadedMsgBean bean = JsonTools.fromJson(msg.getMsgContent(), ReadedMsgBean.class);
        if (bean == null) {
            return null;
        }
        if (TextUtils.equals(msg.getMsgFrom(), mUserId)) {
            DBManager.getInstance().getConvDaoHelper().updateConvReadMsgId(msg.getConvId(), bean.msg_id);
            return null;
        }
        return DBManager.getInstance().getMsgDaoHelper().markMsgReaded(msg.getConvId(), bean.msg_id, bean.time);
    }

    /**
     * The withdrawn message leaves the table; the withdraw message stays in its place.
     */
    private void withdraw(Msg msg) {
        WithdrawMsgBean bean = JsonTools.fromJson(msg.getMsgContent(), WithdrawMsgBean.class);
        if (bean == null) {
            return;
        }
        Msg withdrawn = DBManager.getInstance().getMsgDaoHelper().getMsgById(msg.getConvId(), bean.msg_id);
        if (withdrawn != null) {
            DBManager.getInstance().getMsgDaoHelper().deleteLocalMsg(withdrawn);
            Logg.i(TAG, "withdraw,convId = " + msg.getConvId() + ",msgId = " + bean.msg_id);
        }
    }

    private void processCustomStatusMsg(Msg msg) {
        MsgCustomProcessor processor = IMManager.getInstance().getMsgCustomProcessor();
        if (processor == null) {
            return;
        }
        List<Msg> changed = processor.processStatusMsg(msg);
        if (CollectionUtil.isNotEmpty(changed)) {
            DBManager.getInstance().getMsgDaoHelper().insertMsgsList(changed);
            for (Msg changedMsg : changed) {
                IMEventBus.get().post(changedMsg);
            }
        }
    }

    private void postChanged(Msg changed) {
        if (changed != null) {
            IMEventBus.get().post(changed);
        }
    }

    /**
     * A shown message (and a withdraw notice) newer than the conversation's latest one becomes
     * its latest; the server's unread delta is added, and a message of another user that
     * mentions the user sets the @ state. Returns whether the message is one the chat shows;
     * receipts and other status messages are told through the messages they changed.
     */
    private boolean updateConv(Msg msg) {
        int type = msg.getMsgType();
        boolean receipt = type == MsgItemType.MESSAGE_DELIVERED || type == MsgItemType.MESSAGE_READED;
        boolean shown = type == MsgItemType.MESSAGE_WITHDRAW || (msg.getHidden() == 0 && !receipt);
        Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(msg.getConvId());
        if (conv == null) {
            return shown;
        }
        Msg latestMsg = conv.getLatestMsg();
        if (shown && (latestMsg == null || latestMsg.getSendTime() <= msg.getSendTime())) {
            conv.setLatestMsg(msg);
            conv.setLatestMsgId(msg.getMsgId());
        }
        boolean fromOthers = !TextUtils.equals(msg.getMsgFrom(), mUserId);
        if (fromOthers && msg.msgUnreadDelta > 0 && msg.getMsgId() > conv.getReadedMsgId()) {
            conv.setUnreadMsgCount(conv.getUnreadMsgCount() + msg.msgUnreadDelta);
        }
        if (fromOthers && isAtMe(msg)) {
            conv.setAtStatus(1);
        }
        DBManager.getInstance().getConvDaoHelper().getConvDao().update(conv);
        if (fromOthers && shown && msg.needPush) {
            ConvBean convBean = new ConvBean(conv);
            convBean.initConvMembers();
            IMEventBus.get().post(new IMPushBean(convBean, msg));
        }
        return shown;
    }

    private boolean isAtMe(Msg msg) {
        if (TextUtils.isEmpty(msg.getMsgAttr())) {
            return false;
        }
        BaseMsgAttrBean attr = JsonTools.fromJson(msg.getMsgAttr(), BaseMsgAttrBean.class);
        return attr != null && attr.at != null && attr.at.contains(mUserId);
    }
}
