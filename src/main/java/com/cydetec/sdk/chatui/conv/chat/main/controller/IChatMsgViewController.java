/*
 * Declares what a chat message list controller offers: binding the conversation, its group config
 * and a user profile url, and sending text, location, image and video messages. It also covers
 * resending and withdrawing, refreshing single or all items, scrolling to new messages, folding
 * card messages and handling image and second-confirm clicks. Its constants bound high-definition
 * image sends, with the size limit working out to 200 × 1024 = 204800 bytes, and set the default
 * fetch count of 100 messages.
 */
package com.cydetec.sdk.chatui.conv.chat.main.controller;

import com.cydetec.sdk.chatui.component.location.LocationBean;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

/**
 * 负责消息列表操作
 */
public interface IChatMsgViewController {
    /**
     * 高清图发送的图片边长限制
     */
    int IMAGE_BOUNDARY = 1280;

    /**
     * 高清图发送的图片大小限制（单位：b）
     */
    int IMAGE_SIZE = 200 * 1024;

    /**
     * 消息列表默认拉取消息的条数
     */
    int DEFAULT_FETCH_MESSAGE_COUNT = 100;

    ChatContext getChatContext();

    void setupUserProfilePageUrl(String userTargetId);

    void setupConvBean(ConvBean convBean);

    void setupGroupConvConfig(GroupConvConfig convConfig);

    /**
     * 通知ui线程更新指定消息项
     *
     * @param msg
     */
    void notifyDataSetChanged(Msg msg);

    /**
     * 通知ui线程更新消息项
     */
    void notifyDataSetChanged();

    /**
     * 发送消息
     */
    void sendMessage(int coreConvId, String msgId, String msgText, MsgAttrBean msgAttrBean);

    /**
     * 发送位置消息
     */
    void sendLocationMessage(int convId, String uuid, LocationBean locationBean);

    /**
     * 发送图片消息
     *
     * @param thumbPath 本地缩略图路径
     * @param sendOri   是否发送高清图片
     */
    void sendImageMessage(String thumbPath, boolean sendOri);

    /**
     * 根据本地图片来发送图片消息
     *
     * @param imagePath 本地图片路径
     */
    void sendImageMessage(String imagePath);

    /**
     * 发送视频消息
     *
     * @param thumbPath 视频封面图路径
     */
    void sendVideoMessage(String videoPath, String thumbPath);

    void checkAddNotAllowMsgNotice(final ConvBean convBean);

    /**
     * 重新发送消息
     *
     * @param msg
     */
    void resendMessage(Msg msg);

    void withdrawMessage(Msg msg);

    /**
     * 当新消息时，列表滚动到底部
     *
     * @param lastVisibleItemPosition
     */
    void scrollToListBottomForNewMsg(int lastVisibleItemPosition);

    void onDestoryView();

    void refreshCurrentConvBean(ConvBean convBean);

    /**
     * 小贝消息卡片，fold
     *
     * @param position
     */
    void foldXiaobeiCardMsg(int position);

    /**
     * 点击消息列表中的图片或视频时回调
     */
    void onImageMessageClicked(ChatImageClickEvent e);

    void onSecondConfirmMsgClicked(Msg msg);
}
