/*
 * Names the string keys that look up chat UI configuration switches, one nested interface per
 * feature area: group creation, chat page, message options, conversation list and video call.
 */
package com.cydetec.sdk.chatui.init.config;

/**
 * Interface fields are implicitly public static final compile-time constants, so callers inline
 * the values. Changing a value needs those callers recompiled.
 */
public interface ChatUiConfigKey {

    //创建群聊相关
    interface Group{
        /**
         * Keys in this group end in ".boolean", matching the BOOLEA/BOOLEAN endings of their field
         * names. The keys in the other groups have no such suffix.
         */
        String NEED_JUDGE_AGENT_TO_B_USER_BOOLEA ="chatui.group.need_judge_agent_to_b_user.boolean"; //是否需要判断经纪人对B端用户
        String SHOW_PONE_ICON_GROUP_BOOLEAN= "chatui.group.show_phone_icon.boolean"; //创建群聊页面拨打电话图标展现
        String SHOW_AGREEMENT_ENTRANCE_BOOLEAN = "chatui.group.show_agreement_entrance.boolean";//创建群聊页面展现协议相关入口
        String CAPABLE_OF_MODIFY_GROUP_BOOLEAN = "chatui.group.capable_of_modify_group.boolean";//创建群聊页面 新发起的群聊是否可修改
    }

    interface Chat{
        String BACK_BUTTON_UNREAD_NUM_DISPLA = "chatui.conv.chat.back_button_unread_num_display";// 返回按钮处，未读消息数量展示
    }

    interface MsgOption {
        String SWITCH_BLOCKED_LIST_DISPLAY = "chatui.msg.option.blocked_list_display";// 黑名单配置
        String SWITCH_TEXTSIZE_SETTING_DISPLAY = "chatui.msg.option.textsize_setting_display";// 字体大小配置
    }

    interface Conv {
        String SWITCH_CONV_LIST_MSG_STATUS_DISPLAY = "chatui.conv.list.msg_status_display";// 会话列表消息状态展示
        String SWITCH_CONV_LIST_MSG_OPTIONS_DISPLAY = "chatui.conv.list.msg_options_display";// 会话列表消息操作
        String SWITCH_OFFICIAL_ACCOUNT_SPECIAL_TONE_DISPLAY = "chatui.conv.list.special_tone_display";// 公众号专属铃声
        String SWITCH_CONV_LIST_SILENT_VOLIME_CHECK_DISPLAY = "chatui.conv.list.silent_volume_check_display";// 静音状态检测
        String SWITCH_CONV_LIST_IGNORING_BATTERY_OPTIMIZATIONS_DISPLAY = "chatui.conv.list.ignoring_battery_optimizations_display"; // 忽略电池优化检测
    }

    interface VideoCall {
        /**
         * Unlike every other key here, this one has no "chatui." prefix.
         */
        String SWITCH_PERMIT_CLOSE_CAMERA = "videocall.camera.permit_close";// 摄像头权限允许下，界面是否展示不开启摄像头按钮
    }

}
