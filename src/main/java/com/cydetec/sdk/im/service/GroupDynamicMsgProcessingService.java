package com.cydetec.sdk.im.service;

import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.ConvChangeEvent;
import com.cydetec.sdk.im.event.GroupConvTransferEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.param.MsgItemType;

import java.util.Collections;

/**
 * A group message (created, owner transferred, members added or left, title changed) means the
 * stored group is out of date: its details and members are fetched again, and the screens that
 * show the group are told what changed.
 */
class GroupDynamicMsgProcessingService {

    GroupDynamicMsgProcessingService(String userId) {
    }

    public void handleGroupMsg(Msg msg) {
        long convId = msg.getConvId();
        IMManager.getInstance().getConvImpl().syncConvDetail(Collections.singletonList(convId));
        Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(convId);
        switch (msg.getMsgType()) {
            case MsgItemType.MESSAGE_GROUP_CONV_TRANSFER:
                IMEventBus.get().post(new GroupConvTransferEvent(convId, conv != null ? conv.getAdmin() : null));
                break;
            case MsgItemType.MESSAGE_GROUP_CONV_CHANGE_TITLE:
                IMEventBus.get().post(new ConvChangeEvent(convId, conv != null ? conv.getConvTitle() : null, false));
                break;
            case MsgItemType.MESSAGE_GROUP_CONV_ADD_MEMBERS:
            case MsgItemType.MESSAGE_GROUP_CONV_LEAVE:
                IMEventBus.get().post(new ConvChangeEvent(convId, null, true));
                break;
            default:
                break;
        }
    }
}
