package com.cydetec.sdk.im.param;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * notice 消息类型定义
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface NoticeType {

    /**
     * 离开群会话通知类型
     */
    int NOTICE_GROUP_CONV_LEAVE = 172;
    /**
     * 免打扰通知消息类型
     */
    int NOTICE_DISTURB_SETTING = 173;
    /**
     * 更新头像通知类型
     */
    int NOTICE_UPDATE_AVATAR = 174;
    /**
     * 群聊置顶通知
     */
    int NOTICE_GROUP_CHAT_STICKER_MESSAGE = 905;
    /**
     * 对会话的通知消息Type 比如会话被解散，此类消息不持久化
     */
    int NOTICE_CONV_DISBANDED = 900;
    /**
     * 跳转至平台Type
     */
    int NOTICE_TRANSFER_TO_PLATFROM = 901;

    /*
     * 对会话的操作消息Type 比如转交会话
     */
    int NOTICE_TRANSLATE_ROUTER = 808;
}
