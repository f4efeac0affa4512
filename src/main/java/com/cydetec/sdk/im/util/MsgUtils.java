/*
 * Converts IM messages and conversations between the protobuf wire types, the network response
 * beans and the database rows, and holds small message helpers used around them. Incoming protobuf
 * bodies go through turnToMsgResult, which hands off to turnToConvResult, turnToMsgResultInfo,
 * turnToShortUserInfo and turnToConvStatus. Server message lists become Msg rows through
 * convertMsgList. isSameMessage and isGroupConvMsgHidden work on those rows; the latter reads the
 * stored conversation through DBManager and writes the hidden flag onto the message it inspects.
 * The members are static and keep no state of their own.
 */
package com.cydetec.sdk.im.util;

import android.text.TextUtils;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.msg.GroupConvAddMembersMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupConvLeaveMsgBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.itf.MsgCustomProcessor;
import com.cydetec.sdk.im.net.response.ConvResult;
import com.cydetec.sdk.im.net.response.ConvStatus;
import com.cydetec.sdk.im.net.response.MsgResult;
import com.cydetec.sdk.im.net.response.MsgResultInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.param.MsgItemType;
import com.cydetec.sdk.im.proto.ConvInfoOuterClass;
import com.cydetec.sdk.im.proto.ConvStatusOuterClass;
import com.cydetec.sdk.im.proto.MsgBodyOuterClass;
import com.cydetec.sdk.im.proto.MsgContentOuterClass;
import com.cydetec.sdk.im.proto.UserInfoOuterClass;

import java.util.ArrayList;
import java.util.List;

public class MsgUtils {
    /**
     * 是否是同一条消息
     */
    public static boolean isSameMessage(String localUcid, Msg msg, Msg otherMsg) {
        // Identity comes first, so one object compared with itself, or two nulls, counts as the
        // same message, while a single null fails below. Conversation, type and sender must all
        // match before any id is compared.
        if (msg == otherMsg) {
            return true;
        }
        if (msg == null || otherMsg == null) {
            return false;
        }
        if (msg.getConvId() != otherMsg.getConvId()) {
            return false;
        }
        if (msg.getMsgType() != otherMsg.getMsgType()) {
            return false;
        }
        //来自同一个人
        if (!TextUtils.equals(msg.getMsgFrom(), otherMsg.getMsgFrom())) {
            return false;
        }
        //当前用户自己发的消息 才比较localMsgId；其他都比较msgId
        if (TextUtils.equals(localUcid, msg.getMsgFrom())
                && msg.getLocalMsgId() > 0 && otherMsg.getLocalMsgId() > 0) {
            // When the sender is the given current user and both local ids are positive, only the
            // local ids decide and the server ids are ignored; otherwise the server msgIds decide.
            // Example: own messages with local ids 7 and 7 and msg ids 0 and 901 are the same, but
            // if either local id is 0 the msg ids 0 and 901 are compared and differ.
            if (msg.getLocalMsgId() != otherMsg.getLocalMsgId()) {
                return false;
            }
        } else {
            if (msg.getMsgId() != otherMsg.getMsgId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the two ids with an underscore, e.g. conversation 12 and message 345 give "12_345";
     * the builders below follow the same "a_b" pattern with their own parts.
     */
    public static String buildMsgUniqueId(long convId, long msgId) {
        return convId + "_" + msgId;
    }

    public static String buildConvMemberUniqueId(long convId, String ucid) {
        return convId + "_" + ucid;
    }

    public static String buildFollowMemberUniqueId(int type, String bizId) {
        return type + "_" + bizId;
    }

    public static String buildContractGroupMemberUniqueId(String groupId, String ucid) {
        return groupId + "_" + ucid;
    }

    /**
     * Builds one Msg per server entry, in the same order. The processor is fetched once before the
     * loop; when one is registered, its customMsgDisplay result overwrites each message's hidden
     * flag, otherwise the flag stays as buildMsg set it. An empty input gives an empty list.
     */
    public static List<Msg> convertMsgList(List<MsgResultInfo> serverMsgList) {
        List<Msg> msgs = new ArrayList<>(serverMsgList.size());
        MsgCustomProcessor msgCustomProcessor = IMManager.getInstance().getMsgCustomProcessor();
        for (MsgResultInfo msgInfo : serverMsgList) {
            Msg msg = msgInfo.buildMsg();
            if (msgCustomProcessor != null) {
                //是否是客户端自定义的隐藏消息/需要在会话列表显示的新消息
                msg.setHidden(msgCustomProcessor.customMsgDisplay(msg));
            }
            msgs.add(msg);
        }
        return msgs;
    }

    /**
     * 群聊系统消息处理：只有管理员可以看到；普通成员只能看到自己加入/被踢被删除的消息，其他不可见
     *
     * @param msg 消息
     * @param ucid 当前登录用户id
     * @return true:消息不可见；false:消息可见
     */
    public static boolean isGroupConvMsgHidden(Msg msg, String ucid) {
        // Only leave and add-member system messages can be hidden; every other type returns false
        // and leaves the message untouched. A message is hidden when the conversation is found
        // locally, the content parses into the bean, the current user is not the conversation's
        // admin, and the member list is empty or lacks the user. Example: non-admin "u2" with
        // delMembers ["u3"] is hidden, while ["u2"] stays visible. Hidden messages are also marked
        // with setHidden(1).
        if (msg.getMsgType() == MsgItemType.MESSAGE_GROUP_CONV_LEAVE) {
            Conv myServerGroupConv = DBManager.getInstance().getConvDaoHelper().getConvById(msg.getConvId());
            GroupConvLeaveMsgBean groupConvLeaveMsgBean
                    = JsonTools.fromJson(msg.getMsgContent(), GroupConvLeaveMsgBean.class);
            if (myServerGroupConv != null && groupConvLeaveMsgBean != null
                    && !TextUtils.equals(ucid, myServerGroupConv.getAdmin())
                    && (CollectionUtil.isEmpty(groupConvLeaveMsgBean.delMembers) || !groupConvLeaveMsgBean.delMembers.contains(ucid))) {
                msg.setHidden(1);
                return true;
            }
        } else if (msg.getMsgType() == MsgItemType.MESSAGE_GROUP_CONV_ADD_MEMBERS) {
            // Same rule as the leave branch, checked against the added members list instead of the
            // removed ones.
            Conv myServerGroupConv = DBManager.getInstance().getConvDaoHelper().getConvById(msg.getConvId());
            GroupConvAddMembersMsgBean groupConvAddMembersMsgBean
                    = JsonTools.fromJson(msg.getMsgContent(), GroupConvAddMembersMsgBean.class);
            if (myServerGroupConv != null && groupConvAddMembersMsgBean != null
                    && !TextUtils.equals(ucid, myServerGroupConv.getAdmin())
                    && (CollectionUtil.isEmpty(groupConvAddMembersMsgBean.addMembers) || !groupConvAddMembersMsgBean.addMembers.contains(ucid))) {
                msg.setHidden(1);
                return true;
            }
        }
        return false;
    }


    /* proto begin */
    public static MsgResult turnToMsgResult(MsgBodyOuterClass.MsgBody data) {
        MsgResult result = new MsgResult();
        // The cast narrows the protobuf sequence to int, so values above Integer.MAX_VALUE wrap.
        // conv and msg stay null when the body lacks them.
        result.seq = (int) data.getSeq();
        if (data.hasConv()) {
            result.conv = MsgUtils.turnToConvResult(data.getConv());
        }
        if (data.hasMsg()) {
            result.msg = turnToMsgResultInfo(data.getMsg());
        }
        return result;
    }


    /**
     * Copies fields one to one; the member and unread counts are narrowed to int. peer and
     * peer_conv_status are filled only when the protobuf has them and stay null otherwise, so
     * readers must check these two.
     */
    public static ConvResult turnToConvResult(ConvInfoOuterClass.ConvInfo convInfo) {
        ConvResult convResult = new ConvResult();
        convResult.conv_id = convInfo.getConvId();
        convResult.conv_type = convInfo.getConvType();
        convResult.conv_title = convInfo.getConvTitle();
        convResult.conv_title_pinyin = convInfo.getConvTitlePinyin();
        convResult.conv_subtitle = convInfo.getConvSubtitle();
        convResult.conv_avatar = convInfo.getConvAvatar();
        convResult.read_msg_id = convInfo.getReadMsgId();
        convResult.latest_msg_id = convInfo.getLatestMsgId();
        convResult.ctime = convInfo.getCtime();
        convResult.mtime = convInfo.getMtime();
        convResult.summary = convInfo.getSummary();
        convResult.members_num = (int) convInfo.getMembersNum();
        convResult.creator = convInfo.getCreator();
        convResult.admin = convInfo.getAdmin();
        convResult.is_in = convInfo.getIsIn();
        if (convInfo.hasPeer()) {
            convResult.peer = MsgUtils.turnToShortUserInfo(convInfo.getPeer());
        }
        if (convInfo.hasPeerConvStatus()) {
            convResult.peer_conv_status = MsgUtils.turnToConvStatus(convInfo.getPeerConvStatus());
        }
        convResult.categories = convInfo.getCategories();
        convResult.unread_msg_count = (int) convInfo.getUnreadMsgCount();
        convResult.conv_attr = convInfo.getConvAttr();
        return convResult;
    }

    /**
     * A straight field copy with no conversion, producing the same type that convertMsgList turns
     * into Msg rows.
     */
    public static MsgResultInfo turnToMsgResultInfo(MsgContentOuterClass.MsgContent msgContent) {
        MsgResultInfo msgResultInfo = new MsgResultInfo();
        msgResultInfo.conv_id = msgContent.getConvId();
        msgResultInfo.conv_type = msgContent.getConvType();
        msgResultInfo.from_ucid = msgContent.getFromUcid();
        msgResultInfo.msg_id = msgContent.getMsgId();
        msgResultInfo.msg_local_id = msgContent.getMsgLocalId();
        msgResultInfo.msg_type = msgContent.getMsgType();
        msgResultInfo.msg_payload = msgContent.getMsgPayload();
        msgResultInfo.send_time = msgContent.getSendTime();
        msgResultInfo.msg_attr = msgContent.getMsgAttr();
        msgResultInfo.msg_summary = msgContent.getMsgSummary();
        msgResultInfo.msg_unread_delta = msgContent.getMsgUnreadDelta();
        msgResultInfo.sound = msgContent.getSound();
        msgResultInfo.strong_reminder = msgContent.getStrongReminder();
        return msgResultInfo;
    }

    public static ConvStatus turnToConvStatus(ConvStatusOuterClass.ConvStatus convStatus) {
        ConvStatus convStatus1 = new ConvStatus();
        convStatus1.read_status = convStatus.getReadStatus();
        return convStatus1;
    }

    /**
     * Reads every field into a local and builds a User with the positional constructor, so the
     * argument order must match that constructor exactly; one position is passed null. The User is
     * then wrapped in a ShortUserInfo.
     */
    public static ShortUserInfo turnToShortUserInfo(UserInfoOuterClass.UserInfo userInfo) {
        String ucid = userInfo.getUcid();
        String uc_code = userInfo.getUcCode();
        String sign = userInfo.getSign();
        String remark = userInfo.getRemark();
        String name = userInfo.getName();
        String name_pinyin = userInfo.getNamePinyin();
        String avatar = userInfo.getAvatar();
        int sex = userInfo.getSex();
        String mobile = userInfo.getMobile();
        String org = userInfo.getOrg();
        String org_code = userInfo.getOrgCode();
        String position = userInfo.getPosition();
        String position_code = userInfo.getPositionCode();
        String comp_phone = userInfo.getCompPhone();
        String home_phone = userInfo.getHomePhone();
        String email = userInfo.getEmail();
        String comp_code = userInfo.getCompCode();
        String city = userInfo.getCity();
        String city_code = userInfo.getCityCode();
        int type = userInfo.getType();
        int biz_id = userInfo.getBizId();
        int status = userInfo.getStatus();
        String mark_icon = userInfo.getMarkIcon();
        String text_icon = userInfo.getTextIcon();
        String nick_name = userInfo.getNickName();
        User user = new User(ucid, uc_code, sign, remark, name, name_pinyin, avatar, sex, mobile, org, org_code, position, position_code, comp_phone,
                home_phone, email, comp_code, city, city_code, type, biz_id, status, mark_icon, text_icon, null, nick_name);
        return new ShortUserInfo(user);
    }

    /**
     * Returns 1 for the two types tested first and for any type from 800 up to
     * MAX_STATUS_MESSAGE_VALUE inclusive, and 0 otherwise. The smart assistant notice is tested
     * before the range, so it yields 0 even if its value lies inside it. Example: a type of 800
     * that is neither named type gives 1, while 799 gives 0.
     */
    public static int getMsgDisplayType(int msgType) {
        if (msgType == MsgItemType.MESSAGE_DELIVERED
                || msgType == MsgItemType.MESSAGE_READED) {
            return 1;
        } else if (msgType == MsgItemType.MESSAGE_SMART_ASSISTANT_NOTICE) {
            return 0;
        } else if (msgType >= 800 && msgType <= MsgItemType.MAX_STATUS_MESSAGE_VALUE) {
            return 1;
        } else {
            return 0;
        }
    }
    /* proto end */

}
