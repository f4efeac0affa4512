/*
 * Turns server notice messages into local database changes and UI events. The public entry point
 * dispatches on the message type. Each built-in handler parses the JSON message content into a
 * notice bean and stops silently if parsing yields null. It then updates conversation, member,
 * user or message rows through DBManager and posts events on IMEventBus so listeners can refresh.
 * Transfer notices are only re-posted as events and touch no data. Unknown types are handed to an
 * optional proxy registered on IMManager.
 */
package com.cydetec.sdk.im.service;

import android.text.TextUtils;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.notice.ConvDisbandedNoticeBean;
import com.cydetec.sdk.im.bean.notice.DisturbSettingNoticeBean;
import com.cydetec.sdk.im.bean.notice.GroupConvLeaveNoticeBean;
import com.cydetec.sdk.im.bean.notice.MessageTransferRouterBean;
import com.cydetec.sdk.im.bean.notice.UpdateAvatarNoticeBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.ConvMember;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.ConvChangeEvent;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.DisturbSettingEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.MsgUnreadEvent;
import com.cydetec.sdk.im.event.TransferToPlatformNoticeEvent;
import com.cydetec.sdk.im.itf.NoticeMsgProcessingProxy;
import com.cydetec.sdk.im.param.NoticeType;

import java.util.ArrayList;
import java.util.List;

class NoticeMsgProcessingService {

    public NoticeMsgProcessingService() {

    }

    /**
     * Each case handles one type and breaks, so a message reaches exactly one handler. A new
     * built-in notice type must get its own case here, otherwise it falls through to the external
     * proxy.
     */
    public void handleNoticeMsg(Msg msg) {
        switch (msg.getMsgType()) {
            case NoticeType.NOTICE_TRANSFER_TO_PLATFROM:
                handleTransferToPlatfrom(msg);
                break;
            case NoticeType.NOTICE_TRANSLATE_ROUTER:
                handleTransferRouter(msg);
                break;
            case NoticeType.NOTICE_GROUP_CONV_LEAVE:
                handleGroupConvLeaveNotice(msg);
                break;
            case NoticeType.NOTICE_DISTURB_SETTING:
                handleDisturbSettingNotice(msg);
                break;
            case NoticeType.NOTICE_UPDATE_AVATAR:
                handleUpdateAvatarNotice(msg);
                break;
            case NoticeType.NOTICE_CONV_DISBANDED:
                handleConvDisbandedNotice(msg);
                break;
            default:
                // When no proxy is registered, an unrecognised notice is dropped with no event and
                // no database change.
                NoticeMsgProcessingProxy noticeMsgProcessingProxy = IMManager.getInstance().getNoticeMsgProcessingProxy();
                if (noticeMsgProcessingProxy != null) {
                    noticeMsgProcessingProxy.handleNoticeMsg(msg);
                }
                break;
        }
    }

    /**
     * 群成员离开通知
     */
    private void handleGroupConvLeaveNotice(Msg msg) {
        GroupConvLeaveNoticeBean groupConvLeaveNoticeBean = JsonTools.fromJson(msg.getMsgContent(), GroupConvLeaveNoticeBean.class);
        if (groupConvLeaveNoticeBean == null) {
            return;
        }

        // A leave notice with no removed members changes nothing and posts no change event.
        if (CollectionUtil.isEmpty(groupConvLeaveNoticeBean.delMembers)) {
            return;
        }

        for (String ucid : groupConvLeaveNoticeBean.delMembers) {
            // Rows are removed one member at a time by conversation id and member id, and the
            // conversation row itself is kept.
            DBManager.getInstance().getConvMemberDaoHelper().deleteConvMember(groupConvLeaveNoticeBean.convId, ucid);
        }

        // The title is trimmed before it is passed on, and the event is posted once after all
        // deletions, not once per member.
        IMEventBus.get().post(new ConvChangeEvent(groupConvLeaveNoticeBean.convId, StringUtil.trim(groupConvLeaveNoticeBean.conv_title), true));
    }

    /**
     * 会话免打扰状态通知
     */
    private void handleDisturbSettingNotice(Msg msg) {
        DisturbSettingNoticeBean disturbSettingNoticeBean = JsonTools.fromJson(msg.getMsgContent(), DisturbSettingNoticeBean.class);
        if (disturbSettingNoticeBean == null) {
            return;
        }

        // Type 1 stores disturb status 1 and type 2 stores status 0. Any other value leaves the
        // stored status untouched, but both events below are still posted.
        switch (disturbSettingNoticeBean.disturbSettingType) {
            case 1:
                DBManager.getInstance().getConvDaoHelper()
                        .updateConvDisturbStatus(disturbSettingNoticeBean.convId, 1);
                break;
            case 2:
                DBManager.getInstance().getConvDaoHelper()
                        .updateConvDisturbStatus(disturbSettingNoticeBean.convId, 0);
                break;
        }

        // The raw setting type, not the stored 0 or 1, goes into the event. The unread event
        // follows so listeners recount unread messages after the change.
        IMEventBus.get().post(new DisturbSettingEvent(disturbSettingNoticeBean.convId, disturbSettingNoticeBean.disturbSettingType));
        IMEventBus.get().post(new MsgUnreadEvent());
    }

    /**
     * 修改头像通知
     */
    private void handleUpdateAvatarNotice(Msg msg) {
        UpdateAvatarNoticeBean updateAvatarNoticeBean = JsonTools.fromJson(msg.getMsgContent(), UpdateAvatarNoticeBean.class);
        if (updateAvatarNoticeBean == null) {
            return;
        }

        // 更新会话 Avatar
        if (!TextUtils.isEmpty(updateAvatarNoticeBean.convAvatar)) {
            DBManager.getInstance()
                    .getConvDaoHelper()
                    .updateConvAvatar(
                            updateAvatarNoticeBean.convId,
                            updateAvatarNoticeBean.convAvatar);
        }
    
        // Categories are stored on the conversation only when the notice carries a non-empty
        // value. An empty value keeps the stored one.
        if (!TextUtils.isEmpty(updateAvatarNoticeBean.categories)) {
            DBManager.getInstance()
                    .getConvDaoHelper()
                    .updateConvCategories(updateAvatarNoticeBean.convId,
                            updateAvatarNoticeBean.categories);
        }

        // 更新用户 textIcon 和 avatar
        if (!TextUtils.isEmpty(updateAvatarNoticeBean.peerUcid)) {
            // The text icon is written whenever the flag is set, even if the text icon is empty.
            // This lets a notice clear it, which the other fields cannot do.
            if (updateAvatarNoticeBean.updateTextIcon) {
                DBManager.getInstance()
                        .getUserDaoHelper()
                        .updateUserTextIcon(updateAvatarNoticeBean.peerUcid, updateAvatarNoticeBean.textIcon);
            }
            // The conversation avatar is also stored as the peer user's avatar, so one notice
            // updates both the conversation row and the user row.
            if (!TextUtils.isEmpty(updateAvatarNoticeBean.convAvatar)) {
                DBManager.getInstance()
                        .getUserDaoHelper()
                        .updateUserAvatar(updateAvatarNoticeBean.peerUcid, updateAvatarNoticeBean.convAvatar);
            }
            if (!TextUtils.isEmpty(updateAvatarNoticeBean.remark)) {
                DBManager.getInstance()
                        .getUserDaoHelper()
                        .updateUserRemark(updateAvatarNoticeBean.peerUcid, updateAvatarNoticeBean.remark);
            }
        }

        // 更新会话列表
        IMEventBus.get().post(new ConvEvent());

        // 更新群会话头像
        ConvChangeEvent event = new ConvChangeEvent(updateAvatarNoticeBean.convId, null, false, updateAvatarNoticeBean.convAvatar);
        // Both events are posted even when every field was empty and nothing was written. The peer
        // id may be empty when the notice concerns only the conversation.
        event.peerUcid = updateAvatarNoticeBean.peerUcid;
        IMEventBus.get().post(event);
    }

    /**
     * 处理群解散，单聊删除等情况的消息
     */
    private void handleConvDisbandedNotice(Msg msg) {
        ConvDisbandedNoticeBean noticeBean = JsonTools.fromJson(msg.getMsgContent(), ConvDisbandedNoticeBean.class);
        if (noticeBean == null) {
            return;
        }
        // For conversation type 2, only the member rows are deleted. The conversation and its
        // messages stay, and a change event is posted. For any other type, the conversation, its
        // members and its messages are all removed.
        if (noticeBean.convType == 2) {
            List<ConvMember> membersList = DBManager.getInstance().getConvMemberDaoHelper().getMemberListByConvId(noticeBean.convId);
            // With no stored members there is nothing to delete, and no event is posted.
            if (CollectionUtil.isEmpty(membersList)) {
                return;
            }
            List<String> ucids = new ArrayList<>(membersList.size());
            for (ConvMember convMember : membersList) {
                ucids.add(convMember.getUcId());
            }
            DBManager.getInstance().getConvMemberDaoHelper().getConvMemberDao().delete(membersList);
            IMEventBus.get().post(new ConvChangeEvent(noticeBean.convId, null, true));
        } else {
            // An unknown conversation id ends the handler with no deletes and no events, so a
            // repeated disband notice is harmless.
            Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(noticeBean.convId);
            if (conv == null) {
                return;
            }
            DBManager.getInstance().getConvDaoHelper().getConvDao().delete(conv);
            DBManager.getInstance().getConvMemberDaoHelper().deleConvMembers(noticeBean.convId);
            DBManager.getInstance().getMsgDaoHelper().deleteConvMsgs(noticeBean.convId);

            // The list event and the unread event are posted only after all three deletions, so
            // listeners read the final state.
            IMEventBus.get().post(new ConvEvent());
            IMEventBus.get().post(new MsgUnreadEvent());
        }
    }

    /**
     * 收到消息通知，转发到平台
     */
    private void handleTransferToPlatfrom(Msg msg) {
        // The whole message object is forwarded unchanged. Nothing is parsed or stored.
        IMEventBus.get().post(new TransferToPlatformNoticeEvent(msg));
    }

    /**
     * 消息门户转发
     */
    private void handleTransferRouter(Msg msg) {
        // An absent or empty content string ends the handler before parsing.
        if (msg == null || TextUtils.isEmpty(msg.getMsgContent())) {
            return;
        }
        MessageTransferRouterBean messageTransferBean = JsonTools.fromJson(msg.getMsgContent(), MessageTransferRouterBean.class);
        if (messageTransferBean != null) {
            // The parsed bean itself is the event object, so subscribers must listen for that bean
            // type.
            IMEventBus.get().post(messageTransferBean);
        }
    }

}
