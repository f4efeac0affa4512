/*
 * Converts between IM message records and typed content beans. The typed getters parse a Msg's
 * content string into a bean class through the shared fromJson, and the format methods turn a bean
 * back into a JSON string through JsonUtil. The class also builds conversation-list previews and
 * debug text by asking MsgDescriptionMananger for the handler of a message type. It derives
 * alternate type codes by adding fixed offsets. Parsing failures come back as null, so callers
 * must null-check the beans they receive.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.biz.msg.BusinessFunctionMsgBean;
import com.cydetec.sdk.chatui.biz.msg.CommunityCardBean;
import com.cydetec.sdk.chatui.biz.msg.CydetecCRMMsgBean;
import com.cydetec.sdk.chatui.biz.msg.NewHouseMsgBean;
import com.cydetec.sdk.chatui.biz.msg.ScheduleCardBean;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.bean.msg.CommonStaticImageTextCardBean;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageSetMsgBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.bean.msg.RichTextMsgBean;
import com.cydetec.sdk.im.bean.msg.SecretCardMsgBean;
import com.cydetec.sdk.im.bean.msg.SystemNoticeBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.UserSendImageBean;

import org.json.JSONObject;

public class MsgContentUtils {
    private static final String TAG = "MsgContentUtils";
    /**
     * Added to an original type to form its collapsed type code in getCollapsedMsgType.
     */
    private static final int COLLAPESD_MSG_TYPE_OFFSET = 29995;
    /**
     * Multiplied by an index and added to an original type in getRedefineMsgType, so each index
     * moves the code into its own band of values.
     */
    private static final int REDEFINE_MSG_TYPE_OFFSET = 10000;
    
    public static GifEmoticonMsgBean getGifEmoticonMsgBean(Msg msg) {
        return fromJson(msg, GifEmoticonMsgBean.class);
    }

    public static String formatGifEmoticonBean(GifEmoticonMsgBean bean) {
        return JsonUtil.toJson(bean);
    }

    /**
     * Parses the same content field as getImageMsgBean but into UserSendImageBean. Which of the
     * two fits depends on how the message content was written.
     */
    public static UserSendImageBean getImageBean(Msg msg) {
        return fromJson(msg, UserSendImageBean.class);
    }

    public static String formatImageBean(UserSendImageBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static ImageMsgBean getImageMsgBean(Msg msg) {
        return fromJson(msg, ImageMsgBean.class);
    }

    public static String formatImageMsgBean(ImageMsgBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static ImageSetMsgBean getImageSetBean(Msg msg) {
        return fromJson(msg, ImageSetMsgBean.class);
    }

    public static String formatImageSetBean(ImageSetMsgBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static String formatAudioBean(AudioMsgBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static PublicCardMsgBean getPublicCardBean(Msg msg) {
        return MsgContentUtils.fromJson(msg, PublicCardMsgBean.class);
    }

    public static String formatPublicCardBean(PublicCardMsgBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static SecondHandHouseCardBean getSecondHandHouseCardBean(Msg msg) {
        return fromJson(msg, SecondHandHouseCardBean.class);
    }

    public static CommonStaticImageTextCardBean getCommonStaticImageTextCardBean(Msg msg) {
        return fromJson(msg, CommonStaticImageTextCardBean.class);
    }

    public static String formatSecondHandHouseCardBean(SecondHandHouseCardBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static NewHouseMsgBean getNewHouseCardBean(Msg msg) {
        return fromJson(msg, NewHouseMsgBean.class);
    }

    public static String formatNewHouseCardBean(NewHouseMsgBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static CommunityCardBean getCommunityCardBean(Msg msg) {
        return fromJson(msg, CommunityCardBean.class);
    }

    public static String formatCommunityCardBean(CommunityCardBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static UrlCardBean getUrlCardBean(Msg msg) {
        return fromJson(msg, UrlCardBean.class);
    }

    public static String formatUrlCardBean(UrlCardBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static FileMsgBean getFileBean(Msg msg) {
        return fromJson(msg, FileMsgBean.class);
    }

    public static String formatFileBean(FileMsgBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static RichTextMsgBean getRichTextMsgBean(Msg msg) {
        return fromJson(msg, RichTextMsgBean.class);
    }

    public static String formatRichTextMsgBean(RichTextMsgBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static WithdrawMsgBean getWithdrawMsgBean(Msg msg) {
        return MsgContentUtils.fromJson(msg, WithdrawMsgBean.class);
    }

    public static ScheduleCardBean getScheduleCardBean(Msg msg) {
        return MsgContentUtils.fromJson(msg, ScheduleCardBean.class);
    }

    public static String formatScheduleCardBean(ScheduleCardBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static BusinessFunctionMsgBean getBusinessFunctionBean(Msg msg) {
        return MsgContentUtils.fromJson(msg, BusinessFunctionMsgBean.class);
    }

    public static String formatBusinessFunctionBean(BusinessFunctionMsgBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static SecretCardMsgBean getSecretCardMsgBean(Msg msg) {
        return fromJson(msg, SecretCardMsgBean.class);
    }

    public static String formatSecretCardBean(SecretCardMsgBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static CydetecCRMMsgBean getCydetecCRMMsgBean(Msg msg) {
        return fromJson(msg, CydetecCRMMsgBean.class);
    }

    public static String formatCydetecCRMMsgBean(CydetecCRMMsgBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static GroupInvitationCardMsgBean getGroupInvitationCardMsgBean(Msg msg) {
        return MsgContentUtils.fromJson(msg, GroupInvitationCardMsgBean.class);
    }

    public static String formatGroupInvitationCardBean(GroupInvitationCardMsgBean bean) {
        return JsonUtil.toJson(bean);
    }

    public static String formatSystemNoticeBean(SystemNoticeBean bean) {
        return JsonUtil.toJson(bean);
    }

    /**
     * Reads the top-level desc field of the raw content. A null msg, content that is not a JSON
     * object, or a missing desc key all throw inside the try, and the method returns null after
     * logging the whole message.
     */
    public static String getUnknowMsgDesc(Msg msg) {
        String ret = null;
        try {
            ret = new JSONObject(msg.getMsgContent()).getString("desc");
        } catch (Exception e) {
            Logg.e(TAG, "getUnknowMsgDesc error,msg[" + JsonUtil.toJson(msg) + "]", e);
        }
        return ret;
    }

    /**
     * A null lastMsg gives an empty string and skips the receipt check. Otherwise the short text
     * comes from the description handler for the message's type.
     */
    public static CharSequence getDisplayString(Context context, ConvBean convBean, Msg lastMsg) {
        CharSequence ret = "";
        if (lastMsg == null) {
            ret = "";
        } else {
            ret = MsgDescriptionMananger.getInstance().of(lastMsg.getMsgType()).getShortDescription(context, lastMsg, convBean);
        }
        // prefix receipt messages from others
        if (lastMsg != null && !TextUtils.isEmpty(lastMsg.getMsgAttr())
                && !TextUtils.equals(lastMsg.getMsgFrom(), ConvUiHelper.getMyUserId())) {
            MsgAttrBean msgAttrBean = JsonUtil.fromJson(lastMsg.getMsgAttr(), MsgAttrBean.class);
            // The prefix is added only when the attribute JSON parses to a bean with receipt set
            // and the sender is not the current user, so one's own receipt messages are shown
            // without it.
            if (msgAttrBean != null && msgAttrBean.receipt) {
                ret = "[回执消息]" + ret;
            }
        }
        return ret;
    }

    /**
     * A missing message yields the literal text null, so callers can log it without checking for
     * null first.
     */
    public static String getDebugString(Msg msg) {
        if (msg == null) {
            return "null";
        }
        return MsgDescriptionMananger.getInstance().of(msg.getMsgType()).getDebugDescription(msg);
    }

    /**
     * Shared parser behind the typed getters. A null msg returns null. A JsonSyntaxException from
     * JsonUtil.fromJson is logged and also gives null, while any other exception goes up to the
     * caller.
     */
    public static <T> T fromJson(Msg msg, Class<T> clazz) {
        if (msg == null) {
            return null;
        }
        try {
            T bean = JsonUtil.fromJson(msg.getMsgContent(), clazz);
            return bean;
        } catch (JsonSyntaxException e) {
            Logg.e(TAG, "fromJson", e);
            return null;
        }
    }

    /**
     * Example: an original type of 5 maps to 5 + 29995 = 30000.
     */
    public static int getCollapsedMsgType(int originType) {
        return originType + COLLAPESD_MSG_TYPE_OFFSET;
    }

    /**
     * Example: originType 3 with index 2 gives 3 + 2 * 10000 = 20003. Index 0 returns the original
     * type unchanged.
     */
    public static int getRedefineMsgType(int originType, int index) {
        return originType + index * REDEFINE_MSG_TYPE_OFFSET;
    }
}
