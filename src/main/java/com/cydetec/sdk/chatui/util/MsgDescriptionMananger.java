/*
 * Maps integer message types to MsgDescriptionHandler constants through one static SparseArray
 * that the class initializer fills with built-in entries. Callers reach the map through the lazily
 * created singleton from getInstance. They look up a handler with of, which falls back to UNKNOWN
 * for unmapped types, and add or replace entries with registerMsgDescriptionHandler. Lookups and
 * registrations share the static map, so a type registered later is seen by every following
 * lookup. A type looked up before its registration resolves to UNKNOWN.
 */
package com.cydetec.sdk.chatui.util;

import android.util.SparseArray;

import com.cydetec.sdk.im.param.MsgItemType;

public class MsgDescriptionMananger {
    private static final String TAG = "MsgDescriptionHandler";
    /**
     * Keys are message type ints, and a SparseArray stores them without boxing. The 34 is only an
     * initial capacity, and the array grows past it as more types are registered. Built-in keys
     * come partly from MsgItemType constants and partly from bare int literals.
     */
    private static final SparseArray<MsgDescriptionHandler> MSG_TYPE_MAP = new SparseArray<>(34);

    static {
        // 未知消息
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_UNKNOWN, MsgDescriptionHandler.UNKNOWN);
        // 文本消息
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_TEXT, MsgDescriptionHandler.TEXT);

        // 语音消息
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_AUDIO, MsgDescriptionHandler.AUDIO);
        // 视频消息
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_VIDEO, MsgDescriptionHandler.VIDEO);
        // 自定义表情
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_EMOTICON_GIF, MsgDescriptionHandler.EMOTICON_GIF);
        // 图片消息
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_IMG, MsgDescriptionHandler.IMAGE);
        // 图片集消息
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_PUBLIC_EYE_IMAGE_SET, MsgDescriptionHandler.IMAGE_SET);
        // 公众号卡片
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_PUBLIC_EYE_PUBLIC_CARD, MsgDescriptionHandler.PUBLIC_CARD);
        // 城市二手房
        MSG_TYPE_MAP.put(1, MsgDescriptionHandler.SECOND_HAND_HOUSE);
        // 在线看房卡片
        MSG_TYPE_MAP.put(2, MsgDescriptionHandler.SECOND_HAND_HOUSE_ONLINE_KANFANG);
        // 入室看房卡片
        MSG_TYPE_MAP.put(3, MsgDescriptionHandler.SECOND_HAND_HOUSE_RUSHI_KANFANG);
        // 城市楼盘
        MSG_TYPE_MAP.put(6, MsgDescriptionHandler.NEW_HOUSE);
        // url卡片
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_URL_CARD, MsgDescriptionHandler.URL_CARD);
        // 普通文件
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_FILE, MsgDescriptionHandler.FILE_MSG);
        // 看房卡片
        MSG_TYPE_MAP.put(5, MsgDescriptionHandler.SCHEDULE_CARD);
        // 小区卡片
        MSG_TYPE_MAP.put(7, MsgDescriptionHandler.COMMUNITY_CARD);
        // Like the other literal keys in this block, 8 is a plain int rather than a MsgItemType
        // constant. Putting the same key twice keeps only the later handler.
        MSG_TYPE_MAP.put(8, MsgDescriptionHandler.BUSINESS_FUNCTION);
        // 自动回复卡片
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_AUTO_REPLY, MsgDescriptionHandler.AUTO_REPLY);
        // 私盘经纪人卡片
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_PUBLIC_EYE_SECRET_CARD, MsgDescriptionHandler.SECRET_CARD);
        // 群管理创建
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_GROUP_CONV_CREATE, MsgDescriptionHandler.GROUP_CREATE);
        // 群转让
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_GROUP_CONV_TRANSFER, MsgDescriptionHandler.GROUP_TRANSFER);
        // 群邀请
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_GROUP_CONV_ADD_MEMBERS, MsgDescriptionHandler.GROUP_ADD_MEMBERS);
        // 离开群聊
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_GROUP_CONV_LEAVE, MsgDescriptionHandler.GROUP_LEAVE);
        // 修改群聊名称
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_GROUP_CONV_CHANGE_TITLE, MsgDescriptionHandler.GROUP_CHANGE_TITLE);
        // 图文消息
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_NEW_RICH_TEXT, MsgDescriptionHandler.NEW_RICH_TEXT);
        // 撤回消息
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_WITHDRAW, MsgDescriptionHandler.WITHDRAW_MSG);
        // 群邀请信息
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_GROUP_INVITATION_CARD, MsgDescriptionHandler.GROUP_INVITATION_MSG);
        // 系统通知
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_SYSTEM_NOTICE, MsgDescriptionHandler.SYSTEM_NOTICE_MSG);
        // 系统模版通知(业务方可能扩展这个type)
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_ROLE_SYSTEM_NOTICE, MsgDescriptionHandler.ROLE_SYSTEM_NOTICE);
        // 通用卡片
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_UNIVERSAL_CARD, MsgDescriptionHandler.UNIVERSAL_CARD_NOTICE);
        //通用静态卡片消息
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_NEW_UNIVERSAL_CARD, MsgDescriptionHandler.STATIC_UNIVERSAL_CARD_NOTICE);
        // 语音视频通话
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_VOICE_CALL, MsgDescriptionHandler.VOICE_CALL);
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_VIDEO_CALL, MsgDescriptionHandler.VIDEO_CALL);
        //普通静态图文卡片消息
        MSG_TYPE_MAP.put(MsgItemType.MESSAGE_COMMON_STATIC_IMAGE_TEXT_CARD, MsgDescriptionHandler.COMMON_STATIC_IMAGE_TEXT_CARD);

    }

    public static MsgDescriptionMananger getInstance() {
        // Inner is loaded only on the first call, so the instance is created lazily. JVM class
        // initialization runs that creation once, even when first calls arrive concurrently.
        return Inner.instance;
    }

    public MsgDescriptionHandler of(int msgType) {
        // Looks the key up by binary search over the sorted keys. A type with no entry yields
        // UNKNOWN rather than null, so of(999) returns UNKNOWN unless something registered 999. A
        // type registered with a null holder returns that null.
        return MSG_TYPE_MAP.get(msgType, MsgDescriptionHandler.UNKNOWN);
    }

    // 供业务线扩展(业务方的消息类型在此扩展)
    public void registerMsgDescriptionHandler(int msgType, MsgDescriptionHandler holder) {
        // put replaces any existing entry with the same key, so a caller can override a built-in
        // mapping such as MESSAGE_TEXT. The change is global because the map is static and shared
        // by every lookup through of.
        MSG_TYPE_MAP.put(msgType, holder);
    }

    private static class Inner {
        private static MsgDescriptionMananger instance = new MsgDescriptionMananger();
    }

}
