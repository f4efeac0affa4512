package com.cydetec.sdk.im.param;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 消息类型类型定义
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MsgItemType {

    /**
     * 未知消息
     */
    int MESSAGE_UNKNOWN = 0;
    /**
     * 文本消息
     */
    int MESSAGE_TEXT = -1;
    /**
     * 图片消息
     */
    int MESSAGE_IMG = -2;
    /**
     * 语音消息
     */
    int MESSAGE_AUDIO = -3;
    /**
     * 文件消息
     */
    int MESSAGE_FILE = -6;
    /**
     * 系统 通知 TIP类消息
     */
    int MESSAGE_SYSTEM_NOTICE = -7;
    /**
     * 视频消息
     */
    int MESSAGE_VIDEO = -8;
    /**
     * 地理位置消息
     */
    int MESSAGE_LOCATION = -9;
    /**
     * 送达回执消息
     */
    int MESSAGE_DELIVERED = 100;
    /**
     * 已读回执消息
     */
    int MESSAGE_READED = 101;
    /**
     * 自动回复消息
     */
    int MESSAGE_AUTO_REPLY = 105;
    /**
     * URL 消息
     */
    int MESSAGE_URL_CARD = 99;
    /**
     * Emotion Gif 消息
     */
    int MESSAGE_EMOTICON_GIF = 109;
    /**
     * Rich Text 消息     富文本的含义  可以是web形式的富文本，也可以是给于Android可绘制的span，别人已此为基础，自己做些扩展，但为了会话列表的统一，无格式必须唯一
     */
    int MESSAGE_RICH_TEXT = 120;
    /***
     * New Rich Text
     * 更新后的尺子新的文本消息类型，
     *
     */
    int MESSAGE_NEW_RICH_TEXT = 121;
    /**
     * MESSAGE_GROUP_INVITATION_CARD 群邀请卡片.
     */
    int MESSAGE_GROUP_INVITATION_CARD = 122;

    /**
     * 图文混排消息图文消息卡片
     */
    int MESSAGE_COMMON_STATIC_IMAGE_TEXT_CARD = 125;
    /**
     * ROLE_SYSTEM_NOTICE 系统命令消息
     */
    int MESSAGE_ROLE_SYSTEM_NOTICE = 124;
    /*
     * 语音通话消息
     */
    int MESSAGE_VOICE_CALL = 126;
    /*
     * 视频通话消息
     */
    int MESSAGE_VIDEO_CALL = 128;
    /**
     * 撤回消息
     */
    int MESSAGE_WITHDRAW = 802;
    /*
     * 创建群聊消息Type
     */
    int MESSAGE_GROUP_CONV_CREATE = 160;
    /*
     * 转交群聊消息Type
     */
    int MESSAGE_GROUP_CONV_TRANSFER = 161;
    /*
     * 添加群成员消息Type
     */
    int MESSAGE_GROUP_CONV_ADD_MEMBERS = 162;
    /**
     * 离开群会话消息类型
     */
    int MESSAGE_GROUP_CONV_LEAVE = 163;
    /**
     * 群会话修改名称消息类型
     */
    int MESSAGE_GROUP_CONV_CHANGE_TITLE = 164;
    /**
     * MESSAGE_PUBLIC_EYE_PUBLIC_CARD 公众号新订阅文章卡片Card
     */
    int MESSAGE_PUBLIC_EYE_PUBLIC_CARD = 310;

    /**
     * MESSAGE_PUBLIC_EYE_IMAGE_SET 公众号图片集合Card
     */
    int MESSAGE_PUBLIC_EYE_IMAGE_SET = 211;

    /**
     * MESSAGE_PUBLIC_EYE_SECRET_CARD 公众号信息加密卡片Card
     */
    int MESSAGE_PUBLIC_EYE_SECRET_CARD = 320;

    /**
     * UNIVERSAL CARD 通用卡片
     */
    int MESSAGE_UNIVERSAL_CARD = 330;

    /**
     * New UNIVERSAL CARD 新通用卡片
     */
    int MESSAGE_NEW_UNIVERSAL_CARD = 331;
    /**
     * 智能助理（智能秘书 或 智能导购）角色消息
     */
    int MESSAGE_SMART_ASSISTANT_NOTICE = 804;
    /*
     * 对会话的操作消息Type 比如转交会话
     */
    int MESSAGE_TRANSFER_SCHEME_IN_CONV = 808;
    /**
     * 跳转至平台AppType
     */
    int MESSAGE_TRANSFER_TO_PLATFROM = 901;
    /**
     * 拉取群配置
     */
    int MESSAGE_FETCH_GROUP_CONFIG = 902;
    /**
     * 拉取关注的群会话里是否有钉钉消息
     */
    int MESSAGE_FETCH_STICK_MESSAGEINFO = 905;
    /**
     * 状态消息的最大值
     */
    int MAX_STATUS_MESSAGE_VALUE = 999;
}
