/*
 * Builds two kinds of text for a stored chat message: a short preview for display, and a debug
 * string, with one handler for each message type code. Each handler is an anonymous subclass kept
 * in a static field and built with the type code it serves, which getMsgType returns. Every
 * getShortDescription here first returns the message's stored summary when it is non-empty. Only
 * when the summary is empty does it parse msgContent through MsgContentUtils and pick fields or a
 * localized string resource. getDebugDescription is the shared debug entry: it writes ids and a
 * status name from a table that reflection over MsgStatus fills once, then adds the handler's own
 * getDebugMsgContentDescription text.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.BusinessFunctionMsgBean;
import com.cydetec.sdk.chatui.biz.msg.CommunityCardBean;
import com.cydetec.sdk.chatui.biz.msg.NewHouseMsgBean;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.CommonStaticImageTextCardBean;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupConvAddMembersMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupConvChangeTitleMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupConvCreateMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupConvLeaveMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupConvTransferMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageSetMsgBean;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.bean.msg.RichTextMsgBean;
import com.cydetec.sdk.im.bean.msg.RoleSystemNoticeMsgBean;
import com.cydetec.sdk.im.bean.msg.SystemNoticeBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;
import com.cydetec.sdk.im.bean.msg.VideoCallMsgBean;
import com.cydetec.sdk.im.bean.msg.VoiceCallMsgBean;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserSendImageBean;
import com.cydetec.sdk.im.param.MsgItemType;
import com.cydetec.sdk.im.param.MsgStatus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.regex.Pattern;

/**
 * desc:  对 msg 获取不同的摘要描述
 * 类型
 * 1 - second_hand_house，二手房卡片消息
 * 2 - second_hand_house_online_kanfang，在线看房二手房卡片消息
 * 3 - second_hand_house_rushi_kanfang，如拾看房二手房卡片消息
 * 5 - schedule_card，看房日程卡片
 * 6 - new_house，新房卡片消息
 * 7 - community_card，小区卡片消息
 * 8 - business_function，业务功能消息
 * 99 - url_card，Url卡片消息
 * 105 - auto_reply，自动回复消息
 */
public abstract class MsgDescriptionHandler {

    /**
     * Log tag; only the UNKNOWN handler's debug branch writes to the log with it.
     */
    private static final String TAG = "MsgDescriptionHandler";

    /**
     * Maps each int value of MsgStatus's public static final constants to the constant's name with
     * its first five characters dropped. It is declared above every handler, and static
     * initializers run in textual order, so the table is filled before any handler instance
     * exists.
     */
    private static final SparseArray<String> DEBUG_MSG_STATUS_MAP = initDebugMsgStatusMap();

    /**
     * Fallback handler for MESSAGE_UNKNOWN. Its preview degrades step by step: stored summary,
     * then a template holding a description pulled from the content, then a fixed "unknown" label.
     */
    static MsgDescriptionHandler UNKNOWN = new MsgDescriptionHandler(MsgItemType.MESSAGE_UNKNOWN) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary()))
                return msg.getMsgSummary();
            // In debug builds, every call shows a toast and writes an error log, not just the
            // first call for a given message. Release builds skip straight to parsing.
            if (ChatUiSdk.getChatUiDependency().isDebug()) {
                String msg0 = "未知消息类型, msgType = " + msg.getMsgType();
                ToastUtil.toast(context, msg0);
                Logg.e(TAG, msg0);
            }
            // 解析 msgContent
            String desc = MsgContentUtils.getUnknowMsgDesc(msg);
            if (!TextUtils.isEmpty(desc)) {
                return context.getString(R.string.chatui_chat_msg_display_type_unknown_with_desc, desc);
            }
            return context.getString(R.string.chatui_chat_msg_display_type_unknown);
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            // Debug text holds the numeric type and the raw content, since no bean class exists to
            // parse an unknown type.
            return StringUtil.format("msgType: %d, content: %s", msg.getMsgType(), msg.getMsgContent());
        }
    };

    /**
     * Plain text needs no parsing: with no summary, the raw message content itself is the preview.
     */
    static MsgDescriptionHandler TEXT = new MsgDescriptionHandler(MsgItemType.MESSAGE_TEXT) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            return msg.getMsgContent();
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            String content = msg.getMsgContent();
            // Null content is turned into "", so getDebugDescription never reports a parse error
            // for text messages.
            return content == null ? "" : content;
        }
    };

    static MsgDescriptionHandler AUDIO = new MsgDescriptionHandler(MsgItemType.MESSAGE_AUDIO) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            // Audio has nothing worth showing in text, so the preview is a fixed localized label
            // whatever the content holds.
            return context.getString(R.string.chatui_chat_msg_display_type_audio);
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            String content = msg.getMsgContent();
            // Same null-to-empty rule as TEXT: an audio message's debug text is never treated as a
            // failed parse.
            return content == null ? "" : content;
        }
    };

    static MsgDescriptionHandler VIDEO = new MsgDescriptionHandler(MsgItemType.MESSAGE_VIDEO) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            // Fixed localized label; the video content is not parsed for the preview.
            return context.getString(R.string.chatui_chat_msg_display_type_video);
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            String content = msg.getMsgContent();
            return content == null ? "" : content;
        }
    };

    /**
     * GIF sticker messages; the preview names the sticker.
     */
    static MsgDescriptionHandler EMOTICON_GIF = new MsgDescriptionHandler(MsgItemType.MESSAGE_EMOTICON_GIF) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            GifEmoticonMsgBean bean = parseMsg(msg);
            // The sticker name fills the gif template. If the content does not parse, the preview
            // is "" rather than the template with a missing name.
            return bean != null ? context.getString(R.string.chatui_chat_msg_display_type_gif, bean.emoticonName) : "";
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            GifEmoticonMsgBean bean = parseMsg(msg);
            if (bean == null) {
                return null;
            }
            // Bag id, sticker id and name are shown together so the exact sticker can be
            // identified from a log.
            return StringUtil.format("bagId: %d, id: %d, name: %s", bean.emoticonBagId, bean.emoticonId, bean.emoticonName);
        }

        // Shared parse helper, so the preview and the debug text always read the content the same
        // way.
        GifEmoticonMsgBean parseMsg(Msg msg) {
            return MsgContentUtils.getGifEmoticonMsgBean(msg);
        }
    };

    static MsgDescriptionHandler IMAGE = new MsgDescriptionHandler(MsgItemType.MESSAGE_IMG) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            // Fixed localized label; the image bean is parsed only for debug output.
            return context.getString(R.string.chatui_chat_msg_display_type_image);
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            UserSendImageBean bean = parseMsg(msg);
            if (bean == null) {
                return null;
            }
            // The path comes from the Msg row and only the original value comes from the bean. The
            // parsed bean serves mainly to report a null (parse failure) result.
            return StringUtil.format("path: %s, orig: %s", msg.getFilePath(), bean.original);
        }

        UserSendImageBean parseMsg(Msg msg) {
            return MsgContentUtils.getImageBean(msg);
        }
    };

    /**
     * Image-set messages; the preview reports how many images the set holds.
     */
    static MsgDescriptionHandler IMAGE_SET = new MsgDescriptionHandler(MsgItemType.MESSAGE_PUBLIC_EYE_IMAGE_SET) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            ImageSetMsgBean bean = parseMsg(msg);
            // A parse failure and a missing images array both give "", so the template is never
            // filled without a count.
            if (bean == null || bean.images == null) {
                return "";
            }
            // The array length is the template argument. For example, a set of 3 images passes 3,
            // and an empty array passes 0.
            return context.getString(R.string.chatui_chat_msg_display_type_image_set, bean.images.length);
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            ImageSetMsgBean bean = parseMsg(msg);
            if (bean == null) {
                return null;
            }
            // A parsed bean with a null or empty array gets a fixed marker instead of null. That
            // keeps it apart from a parse failure, and it also guards the images[0] read below.
            if (bean.images == null || bean.images.length <= 0) {
                return "images null";
            }
            return StringUtil.format("%d, first: %s", bean.images.length, bean.images[0]);
        }

        ImageSetMsgBean parseMsg(Msg msg) {
            return MsgContentUtils.getImageSetBean(msg);
        }
    };

    static MsgDescriptionHandler PUBLIC_CARD = new MsgDescriptionHandler(MsgItemType.MESSAGE_PUBLIC_EYE_PUBLIC_CARD) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            PublicCardMsgBean bean = parseMsg(msg);
            // The title is preferred. An empty or null title falls back to the card's content, and
            // a parse failure gives "".
            return bean != null ? (TextUtils.isEmpty(bean.title) ? bean.content : bean.title) : "";
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            PublicCardMsgBean bean = parseMsg(msg);
            if (bean == null) {
                return null;
            }
            return StringUtil.format("title: %s, url: %s, content: %s", bean.title, bean.url, bean.content);
        }

        PublicCardMsgBean parseMsg(Msg msg) {
            return MsgContentUtils.getPublicCardBean(msg);
        }
    };

    /**
     * Handler built with the literal code 1 rather than a MsgItemType constant.
     */
    static MsgDescriptionHandler SECOND_HAND_HOUSE = new MsgDescriptionHandler(1) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            SecondHandHouseCardBean bean = MsgContentUtils.getSecondHandHouseCardBean(msg);
            if (bean == null) {
                return "";
            }
            // Only a null lineText1 triggers the built sentence. An empty lineText1 is returned as
            // is, which differs from the handlers for codes 2 and 3.
            if (bean.lineText1 == null) {
                // Bedrooms, halls, orientation, rounded area and a price string fill the resource
                // template. For example, an area of 89.6 is passed as 90. The price text comes
                // from HouseUtil, which is given houseType, price and price_text together.
                return context.getString(R.string.chatui_chat_msg_display_type_second_hand_house
                        , bean.houseBedroomCount, bean.houseHallCount, bean.orientation, Math.round(bean.area)
                        , HouseUtil.getHousePriceDisplayString(context, bean.houseType, bean.price, bean.price_text));
            } else {
                return bean.lineText1;
            }
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            SecondHandHouseCardBean bean = MsgContentUtils.getSecondHandHouseCardBean(msg);
            if (bean == null) {
                return null;
            }
            // One debug format shared with the code 2 and code 3 handlers, listing the card's
            // house fields in order with area as a float.
            return StringUtil.format("%s, type: %d, state: %d, %d室%d厅, %s, %fm^2, %d, code: %s, scheme: %s, img: %s"
                    , bean.houseName, bean.houseType, bean.houseState, bean.houseBedroomCount, bean.houseHallCount, bean.orientation
                    , bean.area, bean.price, bean.houseCode, bean.schemeUrl, bean.houseImgUrl);
        }
    };

    /**
     * Handler built with the literal code 2; its preview falls back to the house name instead of
     * building a sentence.
     */
    static MsgDescriptionHandler SECOND_HAND_HOUSE_ONLINE_KANFANG = new MsgDescriptionHandler(2) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            SecondHandHouseCardBean bean = MsgContentUtils.getSecondHandHouseCardBean(msg);
            // Both houseName and lineText1 must be non-null, or the preview is "". That holds even
            // when the other field alone would have been enough to show.
            if (bean == null || bean.houseName == null || bean.lineText1 == null) {
                return "";
            }

            // An empty (non-null) lineText1 falls back to houseName. For example, lineText1 ""
            // with houseName "A" gives "A", while lineText1 "B" gives "B".
            if (TextUtils.isEmpty(bean.lineText1)) {
                return bean.houseName;
            } else {
                return bean.lineText1;
            }
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            SecondHandHouseCardBean bean = MsgContentUtils.getSecondHandHouseCardBean(msg);
            if (bean == null) {
                return null;
            }
            return StringUtil.format("%s, type: %d, state: %d, %d室%d厅, %s, %fm^2, %d, code: %s, scheme: %s, img: %s"
                    , bean.houseName, bean.houseType, bean.houseState, bean.houseBedroomCount, bean.houseHallCount, bean.orientation
                    , bean.area, bean.price, bean.houseCode, bean.schemeUrl, bean.houseImgUrl);
        }
    };

    /**
     * Handler built with the literal code 3; its preview logic is the same as the code 2 handler.
     */
    static MsgDescriptionHandler SECOND_HAND_HOUSE_RUSHI_KANFANG = new MsgDescriptionHandler(3) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            SecondHandHouseCardBean bean = MsgContentUtils.getSecondHandHouseCardBean(msg);
            // Same null rule as code 2: a missing houseName or lineText1 gives "".
            if (bean == null || bean.houseName == null || bean.lineText1 == null) {
                return "";
            }

            // Empty lineText1 falls back to houseName, as in the code 2 handler.
            if (TextUtils.isEmpty(bean.lineText1)) {
                return bean.houseName;
            } else {
                return bean.lineText1;
            }
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            SecondHandHouseCardBean bean = MsgContentUtils.getSecondHandHouseCardBean(msg);
            if (bean == null) {
                return null;
            }
            return StringUtil.format("%s, type: %d, state: %d, %d室%d厅, %s, %fm^2, %d, code: %s, scheme: %s, img: %s"
                    , bean.houseName, bean.houseType, bean.houseState, bean.houseBedroomCount, bean.houseHallCount, bean.orientation
                    , bean.area, bean.price, bean.houseCode, bean.schemeUrl, bean.houseImgUrl);
        }
    };

    /**
     * Handler built with the literal code 6.
     */
    static MsgDescriptionHandler NEW_HOUSE = new MsgDescriptionHandler(6) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            NewHouseMsgBean bean = MsgContentUtils.getNewHouseCardBean(msg);
            if (bean == null) {
                return "";
            }
            // Building name and address fill the resource template; a parse failure gives "".
            return context.getString(R.string.chatui_chat_msg_display_type_new_house, bean.buildingName, bean.address);
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            // Debug output is the raw content with null mapped to "", so the bean is not parsed
            // here.
            String content = msg.getMsgContent();
            return content == null ? "" : content;
        }
    };

    static MsgDescriptionHandler URL_CARD = new MsgDescriptionHandler(MsgItemType.MESSAGE_URL_CARD) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            UrlCardBean bean = MsgContentUtils.getUrlCardBean(msg);
            if (bean == null) {
                return "";
            }
            // Only the card title goes into the template; url, content and cover show up only in
            // debug output.
            return context.getString(R.string.chatui_chat_msg_display_type_url_card, bean.title);
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            UrlCardBean bean = MsgContentUtils.getUrlCardBean(msg);
            if (bean == null) {
                return null;
            }
            return StringUtil.format("title: %s, url: %s, content: %s, cover: %s", bean.title, bean.url, bean.content, bean.coverUrl);
        }
    };

    static MsgDescriptionHandler FILE_MSG = new MsgDescriptionHandler(MsgItemType.MESSAGE_FILE) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            FileMsgBean bean = MsgContentUtils.getFileBean(msg);
            if (bean == null) {
                return "";
            }
            // The file name fills the file-message template; a parse failure gives "".
            return context.getString(R.string.chatui_chat_msg_display_type_file_msg, bean.name);
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            FileMsgBean bean = MsgContentUtils.getFileBean(msg);
            if (bean == null) {
                return null;
            }
            // size is turned into a string by concatenation so it can go into a %s slot.
            return StringUtil.format("name: %s, url: %s, type: %s, cover: %s", bean.name, bean.url, bean.type, bean.size + "");
        }
    };

    /**
     * Handler built with the literal code 5. Its preview is a fixed label, and the content is
     * never parsed.
     */
    static MsgDescriptionHandler SCHEDULE_CARD = new MsgDescriptionHandler(5) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            return context.getString(R.string.chatui_chat_msg_display_type_schedule_card);
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            // Returns the raw content. A null content is then reported by getDebugDescription as a
            // parse error.
            return msg.getMsgContent();
        }
    };

    /**
     * Handler built with the literal code 7.
     */
    static MsgDescriptionHandler COMMUNITY_CARD = new MsgDescriptionHandler(7) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            CommunityCardBean bean = MsgContentUtils.getCommunityCardBean(msg);
            if (bean == null) {
                return "";
            }
            // The community title fills the resource template; a parse failure gives "".
            return context.getString(R.string.chatui_chat_msg_display_type_community_card, bean.communityTitle);
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            return msg.getMsgContent();
        }
    };

    /**
     * Handler built with the literal code 8.
     */
    static MsgDescriptionHandler BUSINESS_FUNCTION = new MsgDescriptionHandler(8) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            BusinessFunctionMsgBean bean = MsgContentUtils.getBusinessFunctionBean(msg);
            if (bean == null) {
                return "";
            }
            // The bean's alert field is returned as is, with no resource template around it.
            return bean.alert;
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            return msg.getMsgContent();
        }
    };

    static MsgDescriptionHandler AUTO_REPLY = new MsgDescriptionHandler(MsgItemType.MESSAGE_AUTO_REPLY) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            // The raw content, unparsed, fills the auto-reply template.
            return context.getString(R.string.chatui_chat_msg_display_type_auto_reply, msg.getMsgContent());
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            return msg.getMsgContent();
        }
    };

    static MsgDescriptionHandler SECRET_CARD = new MsgDescriptionHandler(MsgItemType.MESSAGE_PUBLIC_EYE_SECRET_CARD) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            // Fixed localized label; the card content never appears in the preview.
            return context.getString(R.string.chatui_chat_msg_display_type_secret_card);
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            return msg.getMsgContent();
        }
    };

    /**
     * The five group-event handlers below share one pattern: parse the bean, and if its desc is
     * non-empty, wrap it in the shared group-status template.
     */
    static MsgDescriptionHandler GROUP_CREATE = new MsgDescriptionHandler(MsgItemType.MESSAGE_GROUP_CONV_CREATE) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            GroupConvCreateMsgBean content;
            // fromJson parses and assigns in one condition. Either a parse failure or an empty
            // desc leaves the preview as "".
            if ((content = MsgContentUtils.fromJson(msg, GroupConvCreateMsgBean.class)) != null
                    && !TextUtils.isEmpty(content.desc))
                return StringUtil.format(context.getString(
                        R.string.chatui_chat_msg_display_type_group_status_related_template), content.desc);
            return "";
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            return msg.getMsgContent();
        }
    };

    /**
     * Ownership-transfer event; same desc-into-template rule as GROUP_CREATE.
     */
    static MsgDescriptionHandler GROUP_TRANSFER = new MsgDescriptionHandler(MsgItemType.MESSAGE_GROUP_CONV_TRANSFER) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            GroupConvTransferMsgBean content;
            if ((content = MsgContentUtils.fromJson(msg, GroupConvTransferMsgBean.class)) != null
                    && !TextUtils.isEmpty(content.desc))
                return StringUtil.format(context.getString(
                        R.string.chatui_chat_msg_display_type_group_status_related_template), content.desc);
            return "";
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            return msg.getMsgContent();
        }
    };

    /**
     * Members-added event; same desc-into-template rule as GROUP_CREATE.
     */
    static MsgDescriptionHandler GROUP_ADD_MEMBERS = new MsgDescriptionHandler(MsgItemType.MESSAGE_GROUP_CONV_ADD_MEMBERS) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            GroupConvAddMembersMsgBean content;
            if ((content = MsgContentUtils.fromJson(msg, GroupConvAddMembersMsgBean.class)) != null
                    && !TextUtils.isEmpty(content.desc))
                return StringUtil.format(context.getString(
                        R.string.chatui_chat_msg_display_type_group_status_related_template), content.desc);
            return "";
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            return msg.getMsgContent();
        }
    };

    /**
     * Member-left event; same desc-into-template rule as GROUP_CREATE.
     */
    static MsgDescriptionHandler GROUP_LEAVE = new MsgDescriptionHandler(MsgItemType.MESSAGE_GROUP_CONV_LEAVE) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            GroupConvLeaveMsgBean content;
            if ((content = MsgContentUtils.fromJson(msg, GroupConvLeaveMsgBean.class)) != null
                    && !TextUtils.isEmpty(content.desc))
                return StringUtil.format(context.getString(
                        R.string.chatui_chat_msg_display_type_group_status_related_template), content.desc);
            return "";
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            return msg.getMsgContent();
        }
    };

    /**
     * Title-change event; same desc-into-template rule as GROUP_CREATE.
     */
    static MsgDescriptionHandler GROUP_CHANGE_TITLE = new MsgDescriptionHandler(MsgItemType.MESSAGE_GROUP_CONV_CHANGE_TITLE) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            GroupConvChangeTitleMsgBean bean;
            if ((bean = MsgContentUtils.fromJson(msg, GroupConvChangeTitleMsgBean.class)) != null
                    && !TextUtils.isEmpty(bean.desc))
                return StringUtil.format(context.getString(
                        R.string.chatui_chat_msg_display_type_group_status_related_template), bean.desc);
            return "";
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            return msg.getMsgContent();
        }
    };


    static MsgDescriptionHandler NEW_RICH_TEXT = new MsgDescriptionHandler(MsgItemType.MESSAGE_NEW_RICH_TEXT) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            RichTextMsgBean bean;
            // The bean's desc is the preview, with no template. A parse failure or an empty desc
            // gives "".
            if ((bean = MsgContentUtils.getRichTextMsgBean(msg)) != null
                    && !TextUtils.isEmpty(bean.desc)) {
                return bean.desc;
            }
            return "";
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            return msg.getMsgContent();
        }
    };

    /**
     * Withdrawn-message notice. It is the only handler here that reads convBean, which it uses to
     * look up the sender's display name.
     */
    static MsgDescriptionHandler WITHDRAW_MSG = new MsgDescriptionHandler(MsgItemType.MESSAGE_WITHDRAW) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            // A null conversation gives "" before anything else is checked, so even one's own
            // withdrawn message gets no preview without convBean.
            if (convBean == null) {
                return "";
            }
            WithdrawMsgBean msgContent = MsgContentUtils.getWithdrawMsgBean(msg);
            // The current user's info decides which wording applies. If it is null, every
            // withdrawal takes the "others" branch.
            MyInfoBean myInfoBean = ChatUiSdk.getMyInfo();
            // The message counts as one's own when its sender id equals the current user's id.
            // TextUtils.equals treats two nulls as equal.
            if (myInfoBean != null
                    && TextUtils.equals(msg.getMsgFrom(), myInfoBean.userId)) {
                if (msgContent != null && msgContent.desc != null)
                    return msgContent.desc.replaceFirst(Pattern.quote("\"" + myInfoBean.userName + "\""), "您");
                // With no usable desc, a fixed "you withdrew" string is used.
                return context.getString(R.string.chatui_chat_msg_display_type_withdraw_from_you);
            } else {
                // For others' withdrawals, the server desc is used unchanged when present.
                if (msgContent != null && msgContent.desc != null)
                    return msgContent.desc;
                // Fallback when desc is missing: find the sender among the conversation members
                // and format their display name. If no member matches, the method ends with "".
                if (CollectionUtil.isNotEmpty(convBean.members)) {
                    for (ShortUserInfo info : convBean.members) {
                        // The first member whose ucid equals the sender id wins.
                        if (info.ucid.equals(msg.getMsgFrom())) {
                            String peerDisplayName = ConvUiHelper.getPeerDisplayName(info);
                            return context.getString(R.string.chatui_chat_msg_display_type_withdraw_from_others, peerDisplayName);
                        }
                    }
                }
            }
            return "";
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            return msg.getMsgContent();
        }
    };

    static MsgDescriptionHandler GROUP_INVITATION_MSG = new MsgDescriptionHandler(MsgItemType.MESSAGE_GROUP_INVITATION_CARD) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            GroupInvitationCardMsgBean gIMsgBean = MsgContentUtils.getGroupInvitationCardMsgBean(msg);
            if (gIMsgBean == null) {
                return "";
            }
            // A fixed label is used, but only when the content parses; otherwise the preview is
            // "".
            return context.getString(R.string.chatui_chat_msg_display_type_group_invitation_card_msg);
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            GroupInvitationCardMsgBean bean = MsgContentUtils.getGroupInvitationCardMsgBean(msg);
            if (bean == null) {
                return null;
            }
            // convId and ts are concatenated with "" so they fit %s slots.
            return StringUtil.format("shareUcid: %s, convId: %s, name: %s," +
                            "content: %s,ts: %s, sign: %s, avatar: %s", bean.shareUcid,
                    bean.convId + "", bean.name, bean.content, bean.ts + "", bean.sign, bean.avatar);
        }
    };

    static MsgDescriptionHandler SYSTEM_NOTICE_MSG = new MsgDescriptionHandler(MsgItemType.MESSAGE_SYSTEM_NOTICE) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            SystemNoticeBean bean;
            // push_content is preferred over desc. If both are empty, or parsing fails, the
            // preview is "".
            if ((bean = MsgContentUtils.fromJson(msg, SystemNoticeBean.class)) != null) {
                if (!TextUtils.isEmpty(bean.push_content)) return bean.push_content;
                if (!TextUtils.isEmpty(bean.desc)) return bean.desc;
            }
            return "";
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            SystemNoticeBean bean = MsgContentUtils.fromJson(msg, SystemNoticeBean.class);
            if (bean == null) {
                return null;
            }
            // All three text fields are shown so a log makes clear which one the preview would
            // have picked.
            return StringUtil.format("notice: %s, desc: %s, push_content: %s", bean.notice, bean.desc, bean.push_content);
        }
    };

    static MsgDescriptionHandler ROLE_SYSTEM_NOTICE = new MsgDescriptionHandler(MsgItemType.MESSAGE_ROLE_SYSTEM_NOTICE) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            RoleSystemNoticeMsgBean bean;
            // Only push_content is used; a filled desc alone still gives "".
            if ((bean = MsgContentUtils.fromJson(msg, RoleSystemNoticeMsgBean.class)) != null &&
                    !TextUtils.isEmpty(bean.push_content)) {
                return bean.push_content;
            }
            return "";
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            RoleSystemNoticeMsgBean bean = MsgContentUtils.fromJson(msg, RoleSystemNoticeMsgBean.class);
            if (bean == null) {
                return null;
            }
            // Both role-specific texts are logged, although the preview reads neither of them.
            return StringUtil.format("sender_content: %s, receiver_content: %s, push_content: %s, desc: %s",
                    bean.sender_content, bean.receiver_content, bean.push_content, bean.desc);
        }
    };

    static MsgDescriptionHandler UNIVERSAL_CARD_NOTICE = new MsgDescriptionHandler(MsgItemType.MESSAGE_UNIVERSAL_CARD) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            UniversalCardMsgBean bean;
            // Only push_content is used, as with ROLE_SYSTEM_NOTICE.
            if ((bean = MsgContentUtils.fromJson(msg, UniversalCardMsgBean.class)) != null &&
                    !TextUtils.isEmpty(bean.push_content)) {
                return bean.push_content;
            }
            return "";
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            UniversalCardMsgBean bean = MsgContentUtils.fromJson(msg, UniversalCardMsgBean.class);
            if (bean == null) {
                return null;
            }
            return StringUtil.format("push_content: %s, desc: %s",
                    bean.push_content, bean.desc);
        }
    };

    /**
     * Parses UniversalCardBean, whose field is pushContent, rather than UniversalCardMsgBean with
     * push_content. The two parsers must not be swapped.
     */
    static MsgDescriptionHandler STATIC_UNIVERSAL_CARD_NOTICE = new MsgDescriptionHandler(MsgItemType.MESSAGE_NEW_UNIVERSAL_CARD) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            UniversalCardBean bean;
            // A non-empty pushContent is the preview; anything else gives "".
            if ((bean = MsgContentUtils.fromJson(msg, UniversalCardBean.class)) != null &&
                    !TextUtils.isEmpty(bean.pushContent)) {
                return bean.pushContent;
            }
            return "";
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            UniversalCardBean bean = MsgContentUtils.fromJson(msg, UniversalCardBean.class);
            if (bean == null) {
                return null;
            }
            return StringUtil.format("push_content: %s, desc: %s",
                    bean.pushContent, bean.desc);
        }
    };

    static MsgDescriptionHandler VOICE_CALL = new MsgDescriptionHandler(MsgItemType.MESSAGE_VOICE_CALL) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            VoiceCallMsgBean content = MsgContentUtils.fromJson(msg, VoiceCallMsgBean.class);
            if (content == null) {
                return "";
            }
            // If the current user sent the call message, the sender wording is shown, otherwise
            // the receiver wording. The bean field is returned without an emptiness check.
            if (TextUtils.equals(ConvUiHelper.getMyUserId(), msg.getMsgFrom())) {
                return content.sender_content;
            } else {
                return content.receiver_content;
            }
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            VoiceCallMsgBean bean = MsgContentUtils.fromJson(msg, VoiceCallMsgBean.class);
            if (bean == null) {
                return null;
            }
            // Both wordings are logged so either side's preview can be checked.
            return StringUtil.format("sender_content: %s, receiver_content: %s ",
                    bean.sender_content, bean.receiver_content);
        }
    };

    static MsgDescriptionHandler VIDEO_CALL = new MsgDescriptionHandler(MsgItemType.MESSAGE_VIDEO_CALL) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            VideoCallMsgBean content = MsgContentUtils.fromJson(msg, VideoCallMsgBean.class);
            if (content == null) {
                return "";
            }
            // The same sender/receiver choice as VOICE_CALL, made by comparing the current user id
            // with msgFrom.
            if (TextUtils.equals(ConvUiHelper.getMyUserId(), msg.getMsgFrom())) {
                return content.sender_content;
            } else {
                return content.receiver_content;
            }
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            VideoCallMsgBean bean = MsgContentUtils.fromJson(msg, VideoCallMsgBean.class);
            if (bean == null) {
                return null;
            }
            return StringUtil.format("sender_content: %s, receiver_content: %s ",
                    bean.sender_content, bean.receiver_content);
        }
    };

    static MsgDescriptionHandler COMMON_STATIC_IMAGE_TEXT_CARD = new MsgDescriptionHandler(MsgItemType.MESSAGE_COMMON_STATIC_IMAGE_TEXT_CARD) {
        @Override
        public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
            if (!TextUtils.isEmpty(msg.getMsgSummary())) {
                return msg.getMsgSummary();
            }
            // push_content is the preview when non-empty; a parse failure or an empty value gives
            // "".
            CommonStaticImageTextCardBean bean = MsgContentUtils.getCommonStaticImageTextCardBean(msg);
            if (bean != null && !TextUtils.isEmpty(bean.push_content)) {
                return bean.push_content;
            }
            return "";
        }

        @Override
        public String getDebugMsgContentDescription(Msg msg) {
            CommonStaticImageTextCardBean bean = MsgContentUtils.getCommonStaticImageTextCardBean(msg);
            if (bean == null) {
                return null;
            }
            return StringUtil.format("push_content: %s, desc: %s",
                    bean.push_content, bean.desc);
        }
    };

    /**
     * The type code passed at construction. The only read of it shown here is getMsgType.
     */
    private final int mMsgType;

    /**
     * msgType is either a MsgItemType constant or one of the literal codes listed in the class
     * comment.
     */
    public MsgDescriptionHandler(int msgType) {
        this.mMsgType = msgType;
    }

    /**
     * Builds the common debug prefix: name, server msgId, localMsgId and a status label.
     */
    private static String getCommonDebugString(String simpleClassName, Msg msg) {
        // SparseArray.get returns null for an unknown status, so raw numbers outside the table
        // print as "status: N".
        String statusStr = DEBUG_MSG_STATUS_MAP.get(msg.getStatus());
        if (statusStr == null) {
            statusStr = "status: " + msg.getStatus();
        }
        return StringUtil.format("%s: msgId: %d, localMsgId: %d, %s",
                simpleClassName, msg.getMsgId(), msg.getLocalMsgId(), statusStr);
    }

    /**
     * Fills the status table by reflection over MsgStatus. It runs once, during class
     * initialization.
     */
    private static SparseArray<String> initDebugMsgStatusMap() {
        SparseArray<String> map = new SparseArray<String>();
        // getFields returns only public fields, including inherited ones, so non-public constants
        // never appear in the table.
        for (Field field : MsgStatus.class.getFields()) {
            // Both the STATIC and FINAL bits must be set; a field with only one of them is
            // skipped.
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) ==
                    (Modifier.STATIC | Modifier.FINAL)) {
                String name = field.getName();
                // Names of five characters or fewer are skipped. Longer names keep everything
                // after the fifth character; for example, a 9-character name keeps its last 4.
                if (name.length() > 5) {
                    String noPrefixName = name.substring(5);
                    try {
                        // getInt(null) reads the static value. If two constants share a value, the
                        // later put wins, and getFields gives no fixed order.
                        map.put(field.getInt(null), noPrefixName);
                    } catch (IllegalAccessException e) {
                        // An inaccessible field is only printed and skipped, so the table may end
                        // up with fewer entries but class loading still goes on.
                        e.printStackTrace();
                    }
                }
            }
        }
        return map;
    }

    /**
     * Entry point for debug text; it accepts a null msg and never returns null.
     */
    public String getDebugDescription(Msg msg) {
        if (msg == null) {
            // For the anonymous handlers declared here, getSimpleName() returns an empty string,
            // so this text begins with the colon.
            return getClass().getSimpleName() + ": msg is null";
        }
        String s = getDebugMsgContentDescription(msg);
        // A null from the handler means the content failed to parse, so the raw content is shown
        // instead. Handlers that return getMsgContent() directly also land here when the content
        // is null.
        if (s == null) {
            s = "error parse content: " + msg.getMsgContent();
        }
        // Result shape is prefix, comma, detail. For example, msgId 12, localMsgId 3 and an
        // unmapped status 7 give ": msgId: 12, localMsgId: 3, status: 7, " followed by the detail.
        return getCommonDebugString(getClass().getSimpleName(), msg) + ", " + s;
    }

    /**
     * Preview text for one message. context supplies the string resources, and convBean may be
     * null, which the WITHDRAW handler turns into "". The result is never the localized template
     * with unfilled data: parse failures give "".
     */
    public abstract CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean);

    /**
     * Returns the code given to the constructor.
     */
    public int getMsgType() {
        return mMsgType;
    }

    /**
     * 各类型消息特定部分的描述，用于返回调试信息
     *
     * @param msg 消息对象
     * @return 解析失败时为 null
     */
    public abstract String getDebugMsgContentDescription(Msg msg);

}
