/*
 * Holds string constants used to label analytics records for the chat screens: page ids, generic
 * action names, numeric-string event ids, and, in nested interfaces, the parameter keys that go
 * with them. The annotation type declares no elements, so it works only as a namespace. Its fields
 * are implicitly public static final, and RetentionPolicy.SOURCE means any place it is applied as
 * an annotation is dropped at compile time. Most nested interfaces extend IMBaseAction, which
 * supplies the shared keys such as conv_id and action, and each adds its own keys. Every value is
 * a compile-time constant, so other classes get the literal copied in when they compile, and
 * changing a value means rebuilding those classes too.
 */
package com.cydetec.sdk.chatui.init.dependency;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 聊天相关统计分析相关常量集合类
 */

@Retention(RetentionPolicy.SOURCE)
public @interface ChatStatisticalAnalysisEvent {

    // 页面pid相关
    /**
     * app pid
     */
    public static final String PID_IM_APP = "im_app";
    /**
     * 群相关页面 pid
     */
    public static final String PID_IM_GROUPCHAT = "im_app_groupchat";

    // 通用动作
    String ACTION_CLICK = "click";
    String ACTION_DOWNLOAD = "downlaod";
    String ACTION_DOWNLOAD_FAILED = "download_failed";
    String ACTION_UPLOAD = "upload";
    /**
     * upload_failed is upload plus the _failed suffix, the same form download_failed takes.
     */
    String ACTION_UPLOAD_FAILED = "upload_failed";

    // 页面事件相关

    // 公众号消息流相关
    String EVENT_ACCOUNT_DETAIL_WECHAT_BIND = "37765";
    /**
     * Event ids are decimal digits held as strings, not ints, so compare them with equals rather
     * than ==, since equal text built elsewhere need not be the same object.
     */
    String EVENT_ACCOUNT_FLOW_CONTENT_CLICK = "23207";
    String EVENT_ACCOUNT_FLOW_HEAD_CLICK = "23206";
    String EVENT_ACCOUNT_FLOW_LIST_ICON_CLICK = "23074";
    String EVENT_ACCOUNT_FLOW_MSG_EXPOSURE = "26493";

    // 聊天页面表情tab点击
    String EVENT_CHAT_EMOTION_TAB_CLICK = "16612";

    // 群会话标题栏点击
    String EVENT_COMMUNITY_TITLE_CLICK = "17679";

    // 多语言点击
    public static final String EVENT_COMMON_LANGUAGE_ITEM_CLICK = "27297";

    /**
     * 左划扩展栏消息隐藏点击率浏览事件
     */
    String EVENT_MSG_EXPAND_ITEM_CLICK = "38770";

    /**
     * 登录后广告点击浏览事件
     */
    String EVENT_POST_LOGIN_ACTIVITY_CLICK = "26041";

    /**
     * 登录后广告曝光浏览事件
     */
    String EVENT_POST_LOGIN_ACTIVITY_EXPOSURE = "26045";

    /**
     * 登录后广告跳转至逛逛事件
     */
    String EVENT_POST_LOGIN_GO_TO_CHAT = "26046";

    /**
     * 聊天页面功能区图标点击和展开点击的浏览事件
     */
    String EVENT_CHAT_FUNC_ICON_CLICK = "12329";

    /**
     * 聊天页面功能区item点击的浏览事件
     */
    String EVENT_CHAT_FUNC_ITEM_CLICK = "12330";

    /**
     * 群聊顶部btn点击事件
     */
    String EVENT_CHAT_TOP_BAR_BTN_CLICK = "25805";

    /**
     * 群聊顶部关闭btn点击事件
     */
    String EVENT_CHAT_TOP_BAR_CLOSE_BTN_CLICK = "25806";

    /**
     * 聊天页面文本消息电话点击事件
     */
    String EVENT_CHAT_TEXT_MSG_TEL_CLICK = "13676";

    /**
     * 解散群会话相关事件
     */
    String EVENT_DISMISS_GROUP_CONV_CLICK = "25809";
    /**
     * Ids in one group are not always consecutive: this one and the id above differ by 262, so a
     * neighbour's id cannot be derived by adding one.
     */
    String EVENT_DISMISS_GROUP_CONV_DIALOG_CONFIRM_CLICK = "26071";

    /**
     * 快捷添加联系人弹窗相关事件
     */
    String EVENT_QUICK_ADD_CONTACT_DIALOG_ENTRANCE_CLICK = "26758";
    /**
     * Here the entrance and confirm ids are consecutive, 26758 and 26759, but as the dismiss pair
     * above shows, that is not a rule to rely on.
     */
    String EVENT_QUICK_ADD_CONTACT_DIALOG_CONFIRM_CLICK = "26759";

    /**
     * 群会话好友添加卡片好友页面保存按钮点击事件
     */
    String EVENT_CREATE_USER_CARD_SAVE_CLICK = "26484";

    /**
     * 消息item点击事件
     */
    String EVENT_ID_MSG_ITEM_CLICK = "12135";
    /**
     * 群聊消息撤回点击事件
     */
    String EVENT_ID_MSG_ITEM_WITHDRAW = "26487";
    /**
     * 群聊消息转发点击事件
     */
    String EVENT_ID_MSG_ITEM_RELAY = "26486";
    /**
     * 会话item点击事件
     */
    String EVENT_ID_CONV_ITEM_CLICK = "12149";
    /**
     * 群会话搜索事件
     */
    String EVENT_TOTAL_SEARCH_CLICK_EVENT = "31187";

    /**
     * 搜索结果列表item点击事件
     */
    String EVENT_TOTAL_SEARCH_RESULT_ITEM_CLICK_EVENT = "31188";

    /**
     * Grouped with the search ids above though it is not their successor: 31464 is 276 past 31188.
     */
    String EVENT_TOTAL_SEARCH_RESULT_ICON_CLICK_EVENT = "31464";

    /**
     * 群会话用户名片弹窗item点击事件
     */
    String EVENT_USER_CARD_DIALOG_ITEM_CLICK = "26488";

    /**
     * 屏蔽设置相关事件
     */
    String EVENT_SET_BLOCKED_SWITCH_CLICK = "26491";
    /**
     * In a block of fields under one Javadoc, Java attaches that comment only to the first field,
     * so tooling shows no doc for this one or for the others like it.
     */
    String EVENT_SET_BLOCKED_UPLOAD_EVIDENCE_CLICK = "26492";

    /**
     * 群会话我的名片页面保存并发送按钮点击事件
     */
    String EVENT_MY_USER_CARD_SEND_CLICK = "26581";
    /**
     * 群会话我的名片页面编辑按钮点击事件
     */
    String EVENT_MY_USER_CARD_EDIT_CLICK = "26485";
    /**
     * 群会话编辑名片页面保存按钮点击事件
     */
    String EVENT_EDIT_USER_CARD_SAVE_CLICK = "26580";
    /**
     * 群会话好友添加卡片页面保存并发送按钮点击事件
     */
    String EVENT_CREATE_USER_CARD_SAVE_AND_SEND_CLICK = "26489";
    /**
     * 智能助手通知发送事件
     */
    String EVENT_ID_SMART_ASSISTANT_NOTICE_SEND = "13945";
    /**
     * 智能助手通知点击事件
     */
    String EVENT_ID_SMART_ASSISTANT_NOTICE_CLICK = "11665";

    /**
     * 开始录制视频事件
     */
    String EVENT_ID_VIDEO_START_RECORD = "16617";

    /**
     * IM卡片按钮点击事件
     */
    String EVENT_IM_CARD_BUTTON_CLICK = "19994";

    /**
     * 可查联系人页面新建分组事件
     */
    String EVENT_CONTACTS_NEW_GROUP = "36569";
    /**
     * 设置联系人标签事件 不可查联系人详情页
     */
    String EVENT_CONTACTS_LABEL_SAVE_MENU_CLICK = "36700";
    /**
     * 查看联系人标签事件 不可查联系人详情页
     */
    String EVENT_CONTACTS_LABEL_CONFIRM_DELETE_LABEL = "36701";
    /**
     * 联系人标签成员详情页点击确定事件 联系人标签成员详情页
     */
    String EVENT_CONTACTS_LABEL_CONFIRM_DELETE_LABEL_MEMBER = "36763";
    /**
     * 联系人标签选择联系人页面保存按钮点击事件
     */
    String EVENT_CONTACTS_LABEL_MEMBER_SELECT_SAVE_CLICK = "36764";

    /**
     * 消息长按menu及强提醒相关事件
     */
    String EVENT_MSG_OPTION_MENU_CLICK = "25018";
    String EVENT_MSG_OPTION_PAGE_ITEM_CLICK = "25382";
    /**
     * The remind pair 25107 and 25108 are exposure then click, while 25020 below is lower than
     * both, so ordering within a group follows no numeric sequence.
     */
    String EVENT_STRONGE_REMIND_EXPOSURE = "25107";
    String EVENT_STRONGE_REMIND_CLICK = "25108";
    String EVENT_STRONGE_REMIND_OPTION_PAGE_ITEM_CLICK = "25020";

    /**
     * 消息转发相关事件
     */
    String EVENT_RELAY_MSG_MUTI_SELECTION_BUTTON_CLICK = "25966";
    String EVENT_RELAY_MSG_DIALOG_BUTTON_CLICK = "25967";
    String EVENT_RELAY_MSG_SEARCH_BAR_CLICK = "25968";
    /**
     * The relay block runs from 25966 through 25972 with no gap, seven ids in declaration order
     * from the multi-select button to the error upload.
     */
    String EVENT_RELAY_MSG_CHECKBOX_CLICK = "25969";
    String EVENT_RELAY_MSG_GROUP_EXPAND_CLICK = "25970";
    String EVENT_RELAY_MSG_CONFIRM_BUTTON_CLICK = "25971";
    /**
     * An error upload gets its own event id here, separate from the generic upload_failed action
     * string, so the two are different kinds of value.
     */
    String EVENT_RELAY_MSG_ERROR_UPLOAD = "25972";

    /**
     * 前台卡片10进入im页面事件，发消息事件
     */
    String EVENT_CARDTEN_CLOSE_OPEN_EVENT = "30730";

    /**
     * 前台卡片8外链按钮点击，带报告和tips事件
     */
    String EVENT_CARD_EIGHT_EXTERNAL_LABEL_CLICK = "22012";

    /**
     * 聊天页面更多功能中快捷功能區E家报告，通用卡片，tips点击事件
     */
    String EVENT_CHAT_QUICK_FUNC_ITEM_CLICK = "16059";

    /**
     * 聊天页面自定义表情点击事件
     */
    String EVENT_CHAT_CUSTOM_EMOJ_EVENT = "34130";

    /**
     * 公众号会话跳转公众号设置
     */
    String EVENT_GUIDANCE_ICON_CLICK = "23125";

    /**
     * 公众号会话清除消息角标
     */
    String EVENT_CLEAR_ACCOUNT_CONV_UNREAD_DIAOG_CONIRM_CLICK = "23073";

    /**
     * 公众号会话清除消息角标
     */
    String EVENT_CLEAR_ACCOUNT_CONV_UNREAD_BTN_CLICK = "23070";

    /**
     * :打标记相关事件
     */
    String EVENT_MARK_ABNORMAL_USER_DIALOG_EXPOSURE = "25842";
    /**
     * These ids are not in declaration order: exposure is 25842, while shield, close and submit
     * are 25824, 25825 and 25814.
     */
    String EVENT_MARK_ABNORMAL_USER_DIALOG_SHIELD = "25824";
    String EVENT_MARK_ABNORMAL_USER_DIALOG_CLOSE = "25825";
    String EVENT_MARK_ABNORMAL_USER_DIALOG_SUBMIT = "25814";

    /**
     * 消息置顶
     */
    String EVENT_MSG_ZHIDING_CLICK = "38423";

    /**
     * 消息取消置顶
     */
    String EVENT_MSG_ZHIDING_CANCEL_CLICK = "38514";

    /**
     * 消息Item的浏览事件
     */
    String EVENT_MSG_ITEM_EXPOSURE = "24540";


    /**
     * 消息Item的点击事件
     */
    String EVENT_MSG_ITEM_ITEM_CLICK = "38553";

    /**
     * 消息发送失败
     */
    String EVENT_MSG_SEND_FAILED = "24382";

    /**
     * 一键已读（群聊）
     */
    String EVENT_FAST_POSITION_UNREAD_CONV_CLICK = "22503";

    /**
     * 群设置页面点击查看群文档
     */
    public static final String EVENT_GROUP_CONV_AGREEMENT_CLICK = "36322";

    /**
     * Some fields here spell out public static final. In an annotation type those modifiers are
     * implied, so these fields behave the same as the bare String ones.
     */
    public static final String EVENT_CHAT_MSG_COLLAPSED_CLICK = "21048";
    /**
     * 一键已读（通知公众号会话）
     */
    String EVENT_CLEAR_ALL_NOTIY_CONV_UNREAD_BTN_CLICK = "22504";

    /**
     * 一键已读对话框确定按钮（通知公众号会话）
     */
    String EVENT_CLEAR_ALL_NOTIY_CONV_UNREAD_DIAOG_CONIRM_CLICK = "22505";

    /**
     * 公众号会话设置页启用接收消息通知
     */
    String EVENT_OFFICIAL_ACCOUNT_RECEIVE_MSG_CLICK = "23109";

    /**
     * 公众号会话设置页启用置顶会话设置
     */
    String EVENT_OFFICIAL_ACCOUNT_STICK_TOP_CLICK = "23108";

    /**
     * 公众号会话设置页启用消息免打扰
     */
    String EVENT_OFFICIAL_ACCOUNT_NO_DISTURB_CLICK = "24408";

    /**
     * 公众号会话设置页启用消息通知
     */
    String EVENT_OFFICIAL_ACCOUNT_SPECIAL_TONE_CLICK = "33948";

    /**
     * 公众号会话设置页点击公众号名片
     */
    String EVENT_OFFICIAL_ACCOUNT_SETTING_CLICK = "23075";

    /**
     * 会话设置页聚焦相关事件
     */
    String EVENT_CONV_SETTING_PAGE_ENTER = "24403";
    /**
     * Topping and user-info are 24397 and 24396, one apart and in reverse of declaration order.
     */
    String EVENT_CONV_SETTING_PAGE_TOPPING_SWITCH = "24397";
    String EVENT_CONV_SETTING_PAGE_USER_INFO_CLICK = "24396";
    /**
     * Its value equals EVENT_OFFICIAL_ACCOUNT_NO_DISTURB_CLICK, so the two cannot both be case
     * labels in one switch on an event id, because Java rejects duplicate case constants. A lookup
     * by value also cannot tell which name was used.
     */
    String EVENT_CONV_SETTING_PAGE_DISTURB_SWITCH = "24408"; // 此事件与公账号设置复用
    String EVENT_CONV_SETTING_PAGE_SHIELD_SWITCH = "24410";
    String EVENT_CONV_SETTING_PAGE_SHIELD_CONFIRM = "25853";

    /**
     * 公账号会话广播相关事件
     */
    String EVENT_OFFICIAL_ACCOUNT_EXPOSURE = "41411";
    String EVENT_OFFICIAL_ACCOUNT_ENTER_BUTTON_CLICK = "41256";

    /**
     * NET 17353 遇到系统富文本消息的点击事件
     */
    String EVENT_SYSTEM_RICH_TEXT_CLICK = "17353";

    /**
     * 联系人 通知过多图标点击事件
     */
    String EVENT_ID_FOLDED_ACCOUNT_CONV_ITEM_CLICK = "22971";

    /**
     * 位置搜索点击事件
     */
    String EVENT_LOCATION_SEARCH_CLICK = "23223";

    /**
     * 公账号、群会话顶部多语言按钮点击触发
     */
    String EVENT_CHAT_TITLE_BAR_BUTTON_CLICK = "38891";

    /**
     * 公账号、群会话顶部标题icon点击触发
     */
    String EVENT_CHAT_TITLE_INFO_CLICK = "28401";

    /**
     * 公账号、群会话顶部会话折叠按钮点击
     */
    String EVENTT_TOPBAR_FOLD_CLICK_EVENT = "31319";

    /**
     * 公账号、群会话顶部会话取消折叠按钮点击
     */
    String EVENTT_TOPBAR_UN_FOLD_CLICK_EVENT = "31318";

    /**
     * 公账号、群会话顶部会话关闭按钮点击
     */
    String EVENTT_TOPBAR_CLOSE_CLICK_EVENT = "31317";

    /**
     * 消息长按触发事件
     */
    String EVENT_AUDIO_MSG_LONG_CLICK = "32525";

    /**
     * 语音输入 (语音最新写法 语音转二位)
     */
    // 按下说话
    String EVENT_SPEACHINPUT_PRESS_TO_SPEAK = "32528";
    // 输入弹出
    String EVENT_SPEACHINPUT_PRESS_SEND = "32529";
    // 语音转二位按钮点击
    String EVENT_AUDIO_2_TEXT_MENU_CLICK = "32526";
    // 语音转二位关闭按钮点击
    String EVENT_AUDIO_2_TEXT_CLOSE_MENU_CLICK = "32527";

    /**
     * 小北相关事件
     */
    String EVENT_XIAOBEI_CARD_DIALOG_EXPOSURE = "28913";
    /**
     * The XIAOBEI card dialog ids run 28913 to 28915, covering exposure, cancel and send in that
     * order.
     */
    String EVENT_XIAOBEI_CARD_DIALOG_CANCEL = "28914";
    String EVENT_XIAOBEI_CARD_DIALOG_SEND = "28915";

    /**
     * The float-view click and conversation back click form a second consecutive pair, 32280 and
     * 32281, apart from the dialog ids above.
     */
    String EVENT_XIAOBEI_FLOATVIEW_CLICK = "32280";
    String EVENT_XIAOBEI_CONVASATION_BACK_CLICK = "32281";

    /**
     * 逛逛时间线右上角语音icon点击
     */
    String EVENT_TITLE_RIGHT_CALL_BTN_CLICK = "37669";

    /**
     * 拨打电话语音点击
     */
    String EVENT_DIALOG_VIDEO_CALL_CLIDK = "37676";
    /**
     * A separate id, 37678, from the dialog one above, so the two are recorded as different
     * events.
     */
    String EVENT_DIALOG_VIDEO_CALL_FROM_FUNC_CLIDK = "37678";

    /**
     * 单聊联系人操作
     */
    String EVENT_CONV_CONTACT_OPERATE_CLICK = "39876";
    String EVENT_QUICK_EDIT_CONTACT_DIALOG_CONFIRM_CLICK = "39877";

    /**
     * 新版置顶功能埋点
     */
    // 消息item点击，置顶
    String EVENT_TOPSTICK_PHRASE_EVENT = "31283";
    // 取消置顶
    String EVENT_CANCEL_TOPSTICK_PHRASE_S_EVENT = "31284";

    /**
     * 聊天页面第一次发送消息进行二次确认发送临时消息
     */
    String EVENT_CHAT_SECOND_CONFIRM_FAKE_MSG_SEND_CLICK = "20908";

    /**
     * 更多快捷功能区贝壳小咖推荐跳转咖推埋点
     */
    String EVENT_CHAT_QUICK_EXPLORE_EVENT = "33829";

    /**
     * 云客服服务号认证相关页面埋点
     */
    String EVENT_CHAT_OFFICAL_ACCOUNT_CLICK = "39544";

    /**
     * 标签添加、删除埋点
     */
    String EVENT_TAG_ADD_EVENT = "34607";
    String EVENT_TAG_DELETE_EVENT = "34609";

    /**
     * 特殊会话错误日志埋点
     */
    String EVENT_CHAT_WITHOUT_OPEN_IM_ERROR = "20050";

    /**
     * 输入框切换及语音按下、抬起埋点
     */
    String EVENT_CHAT_INPUT_SWITCH_BUTTON_CLICK = "41393";
    String EVENT_CHAT_INPUT_AUDIO_PRESSED = "41394";
    /**
     * Release is 41576 while press is 41394, so press and release are not a consecutive pair.
     */
    String EVENT_CHAT_INPUT_AUDIO_UP = "41576";

    /**
     * 短语面板浏览
     */
    String EVENT_PHRASE_PANEL_EXPLORE = "36382";

    /**
     * 公账号通知提醒选项
     */
    String EVENT_REMINDER_OPTIONS_EXPOSURE = "41385";
    String EVENT_REMINDER_OPTIONS_STRONG_REMINDER_ITEM_CLICK = "40603";//强提醒
    String EVENT_REMINDER_OPTIONS_WHITE_LIST_ITEM_CLICK = "40604";//提醒权限剩余过少,前往白名单添加
    String EVENT_REMINDER_OPTIONS_PRIREVIO_FOCUS_ITEM_CLICK = "40605";//使用贝壳专注
    String EVENT_WHITE_LIST_GUIDE_BUTTON_CLICK = "40610";//前往设置
    String EVENT_WHITE_LIST_GUIDE_BUTTON_CLICK_FAILED = "40830";//前往设置失败
    /**
     * These reminder option clicks use ids in the same 40xxx range as the block above but fall
     * outside its 40603 to 40605 run.
     */
    String EVENT_CONV_MENU_REMINDER_OPTIONS_CLICK = "40599";
    String EVENT_OFFICIAL_ACCOUNT_REMIND_OPTION_CLICK = "40451";
    String EVENT_OFFICIAL_ACCOUNT_REMIND_OPTION_DATE_CLICK = "40528";//提醒请假日期
    String EVENT_OFFICIAL_ACCOUNT_REMIND_OPTION_START_TIME_CLICK = "40529";//提醒开始时间
    String EVENT_OFFICIAL_ACCOUNT_REMIND_OPTION_END_TIME_CLICK = "40530";//提醒结束时间

    /**
     * 自定义短语埋点
     */
    String EVENT_ADD_PHRASE_CLICK = "30531";
    /**
     * The custom phrase ids run from 30531 to 30541 without a gap, eleven ids in declaration order
     * from add through the delete steps.
     */
    String EVENT_ADD_PHRASE_SAVE_CLICK = "30532";
    String EVENT_ADD_PHRASE_SAVE_SUCCESS_EVENT = "30533";
    String EVENT_MANAGE_PHRASE_CLICK = "30534";
    String EVENT_EDIT_PHRASE_CLICK = "30535";
    String EVENT_EDIT_PHRASE_SAVE_CLICK = "30536";
    String EVENT_EDIT_PHRASE_SAVE_SUCCESS_EVENT = "30537";
    String EVENT_DELET_PHRASE_CLICK = "30538";
    String EVENT_DELETE_PHRASE_SURE_CLICK = "30539";
    String EVENT_DELETE_PHRASE_CANCEL_CLICK = "30540";
    String EVENT_DELETE_PHRASE_SUCCESS_EVENT = "30541";

    /**
     * 消息同步耗时埋点
     */
    String EVENT_MSG_SYNC_DURATION = "34604";
    String EVENT_CONV_SYNC_DURATION = "26117";

    /**
     * 会话列表页面
     */
    String EVENT_CONV_LIST_ITEM_EXPOSURE = "37808";
    /**
     * Filter click, confirm and reset are 31915 to 31917, and the banner pair below is 33751 and
     * 33752; each run is consecutive.
     */
    String EVENT_CONV_LIST_FILTER_CLICK_EVENT = "31915";
    String EVENT_CONV_LIST_FILTER_CONFIRM_CLICK_EVENT = "31916";
    String EVENT_CONV_LIST_FILTER_RESET_CLICK_EVENT = "31917";
    String EVENT_CONV_LIST_BANNER_EXPOSURE_EVENT = "33751";
    String EVENT_CONV_LIST_BANNER_CLICK_EVENT = "33752";
    String EVENT_CONV_TRACK_MESSAGE_CLICK_EXPOSURE = "38339";

    /**
     * 用户离开会话页面
     */
    String EVENT_USER_LEAVE_CONV_PAGE = "15269";

    /**
     * Click is 12148 and appear is 12147, the reverse of declaration order.
     * ChatTopBarClickAndAppearAction below holds both click_ucid and exposure_ucid keys.
     */
    String EVENT_CHAT_TOP_BAR_CLICK = "12148";
    String EVENT_CHAT_TOP_BAR_APPEAR = "12147";

    String EVENT_CHAT_VOICE_TRANSMIT_TIME_CONSUMING = "12331";
    String EVENT_CHAT_VOICE_TRANSMIT_FAILED = "12332";
    String EVENT_CHAT_RICH_TEXT_LINK_CLICK = "20294";

    String EVENT_VR_ONLINE_PROMPT_APPEAR = "22826";
    String EVENT_VR_ONLINE_PROMPT_CLICK = "22827";

    String EVENT_LOCATION_SEND_EVENT = "30507";
    /**
     * 联系人标签动作集合
     */
    interface ContactLabelAction extends IMBaseAction {

        /**
         * Nested interfaces declared in an annotation type are implicitly public and static, so
         * callers reach these keys as
         * ChatStatisticalAnalysisEvent.ContactLabelAction.ACTION_LABEL_TEXT, or through the names
         * inherited from IMBaseAction.
         */
        String ACTION_LABEL_TEXT = "lable_text";  //联系人标签_label文本

        /**
         * Redeclares click_ucid with the same value already inherited from IMBaseAction. The local
         * field hides the inherited one, and since both strings are equal, either name yields the
         * same key.
         */
        String ACTION_CLICK_UCID = "click_ucid";

        /**
         * Also hides the IMBaseAction field of the same name and value.
         */
        String ACTION_TARGET_UCID = "target_ucid";  //目标操作人群

        String ACTION_TARGET_GROUP = "target_group";   //目标班组

    }


    /**
     * 新版消息转发业务埋点集合
     */
    interface RelayMsgAction extends IMBaseAction {

        /**
         * exposure_ucid is not in IMBaseAction, so each interface that needs it declares it
         * itself, as MsgOptionAction and ChatTopBarClickAndAppearAction also do.
         */
        String ACTION_EXPOSURE_UCID = "exposure_ucid";  //封装exposure_user

        String ACTION_GROUP_LIST = "im_list_group";  //点击群列表

        String ACTION_SHARE_TARGET = "share_target";  //分享对象

        /**
         * Written in camel case, unlike the snake_case keys around it. MsgSendFailedAction uses
         * the same errorMsg literal.
         */
        String ACTION_ERRORMSG = "errorMsg";  //错误消息

        String ACTION_SELECT_TARGET = "select_target";  //点击选择分享对象

        String ACTION_SELECT_NUMBER = "select_number";  //最终选择人数

        String ACTION_LEAVE_MESSAGE = "leave_message";  //留言

    }

    /**
     * 单聊、群聊会话消息长按menu点击
     */
    interface MsgOptionAction extends IMBaseAction {

        String ACTION_CLICK_UCID = "click_ucid";  //操作人群

        String ACTION_EXPOSURE_UCID = "exposure_ucid";  //封装exposure_user

        String ACTION_CLICK_ITEM = "click_item";  //点击按键id->1.强提醒 2.删除  3. 回复 4.复制

        String ACTION_ACTION = "action";  //点击按键id->item点击/浏览 点击 / 浏览

        String ACTION_BEFORE_VALUE = "before_value"; //切换前状态:0/1/2 默认/固定/解除

        String ACTION_AFTER_VALUE = "after_value";  //切换后状态:0/1/2 默认/固定/解除
    }

    /**
     * 公众号会话单聊，群聊 设置-》消息提醒页面item点击及浏览事件
     */
    interface OAMsgOptionAction extends IMBaseAction {

        /**
         * Only time keys are added here; conv_id, action and the other shared keys come from
         * IMBaseAction.
         */
        String START_TIME = "start_time";  //开始时间

        /**
         * The constant is END_TIME but the key written is ending_time, so START_TIME and END_TIME
         * yield start_time and ending_time.
         */
        String END_TIME = "ending_time";  //结束时间

        String TIME_RANGE = "time_range";  //开始时间->结束时间例如：2018-12-26 13:13->2018-12-26 16:13

    }

    /**
     * 消息发送失败
     */
    interface MsgSendFailedAction extends IMBaseAction {

        /**
         * payload and msg_type also appear in MsgItemClickAction. The two interfaces are not
         * related by inheritance, so each declares its own copy.
         */
        String ACTION_PAYLOAD = "payload";  //消息内容
        String ACTION_MSG_TYPE = "msg_type";  //发送消息type，图片，文字等
        /**
         * errorCode and errorMsg are camel case, while send_ucid below is snake case.
         */
        String ACTION_ERRORCODE = "errorCode";  //错误CODE
        String ACTION_ERRORMSG = "errorMsg";  //错误描述
        String ACTION_SEND_UCID = "send_ucid";  //发送人
    }


    /**
     * 会话列表item点击和浏览
     */
    interface ConvItemClickAction extends IMBaseAction {

        String ACTION_EN_NAME = "en_name";  //群: mulit_chat 房源推荐消息:recommend 群公告:group_notice 公号: notice 系统: system 普通会话:en_name 消息助手:chat_assistant

        String ACTION_ACTION = "action";  //click/exposure 点击和曝光只需要上传各自的即可

        String ACTION_CLICK_UCID = "click_ucid";

        String ACTION_FOLD_KEY = "fold_key";  //目前只有C会话有

        String ACTION_FOLD_NAME = "fold_name";  //目前只有C会话有

        String ACTION_CONV_TYPE = "conv_type";  //c/g/n

    }

    /**
     * 消息item点击
     */
    interface MsgItemClickAction extends IMBaseAction {

        /**
         * MsgItemClickAction is the base of MsgItemExposureAction, so every key here, from msg_id
         * through msg_attr, is also reachable from the exposure interface.
         */
        String ACTION_MSG_ID = "msg_id";

        String ACTION_FROM_UCID = "from_ucid";

        String ACTION_CLICK_UCID = "click_ucid";

        String ACTION_CLICK_URL = "click_url";  //如果为文本消息则为空

        String ACTION_MSG_TYPE = "msg_type";

        String ACTION_EN_NAME = "en_name";

        String ACTION_CONV_TYPE = "conv_type";

        String ACTION_PAYLOAD = "payload";

        /**
         * msg_local_id is a key separate from msg_id, so a caller can set both for one message.
         */
        String ACTION_MSG_LOCAL_ID = "msg_local_id";

        /**
         * The key is msg_attr, the same literal that other interfaces here expose as
         * ACTION_MSG_ATTR.
         */
        String ACTION_MAG_ATTR = "msg_attr";

    }

    /**
     * 消息列表item浏览
     */
    interface MsgItemExposureAction extends MsgItemClickAction {

        /**
         * Adds exposure_ucid on top of the inherited click keys. A name such as ACTION_CLICK_UCID
         * resolves to the MsgItemClickAction field, which hides the IMBaseAction one, so the
         * reference is not ambiguous.
         */
        String ACTION_EXPOSURE_UCID = "exposure_ucid";

    }

    /**
     * 单聊会话组件顶部有关按钮点击和浏览
     */
    interface ChatTopBarClickAndAppearAction extends IMBaseAction {

        String ACTION_CLICK_UCID = "click_ucid";

        String ACTION_EXPOSURE_UCID = "exposure_ucid";

        String ACTION_TOP_BAR_ID = "top_bar_id";

        String ACTION_BTN_SCHEME = "btn_scheme";

        String ACTION_SCHEME = "scheme";

    }


    /**
     * 单聊会话组件更多功能按钮点击，item点击事件和浏览事件
     */
    interface ChatFuncIconAndItemClickAction extends IMBaseAction {

        String ACTION_CLICK_UCID = "click_ucid";

        String ACTION_CONV_TYPE = "conv_type";

        String ACTION_FUNC_TYPE = "funcType";

        String ACTION_URL = "url";

    }

    /**
     * 单聊会话组件聊天区域voice语音识别转文字耗时
     */
    interface ChatVoiceTransmitTimeConsumingAction extends IMBaseAction {

        String ACTION_AUDIO_URL = "audio_url";
        String ACTION_CONV_TYPE = "conv_type";

        String ACTION_FILE_SIZE = "file_size";
        String ACTION_TIME_CONSUMING = "time_consuming";

    }


    /**
     * 单聊会话组件聊天区域voice语音识别转文字失败
     */
    interface ChatVoiceTransmitFailedAction extends IMBaseAction {

        /**
         * Only conv_type is added; the shared IMBaseAction keys cover the rest.
         */
        String ACTION_CONV_TYPE = "conv_type";

    }

    /**
     * 用户离开会话
     */
    interface UserLeaveConvPageAction extends IMBaseAction {

        String ACTION_CONV_TYPE = "conv_type";

        String ACTION_SEND_UCID = "send_ucid";

        String ACTION_LEAVE_TIME = "leave_time";

        String ACTION_EN_NAME = "en_name";

    }

    /**
     * 虚拟定位浮框出现埋点
     */
    interface VROnlinePromptAppearAction extends IMBaseAction {

        /**
         * VROnlinePromptAppearAction and VROnlinePromptClickAction are independent. The click
         * interface repeats msg_id, conv_id and msg_type and adds click keys rather than extending
         * this one.
         */
        String ACTION_MSG_ID = "msg_id";

        String ACTION_CONV_ID = "conv_id";

        String ACTION_MSG_TYPE = "msg_type";

    }

    /**
     * 虚拟定位浮框点击埋点
     */
    interface VROnlinePromptClickAction extends IMBaseAction {

        String ACTION_MSG_ID = "msg_id";

        String ACTION_CONV_ID = "conv_id";

        String ACTION_MSG_TYPE = "msg_type";

        String ACTION_CLICK_UCID = "click_ucid";

        String ACTION_CLICK_URL = "click_url";

        String ACTION_ACTION = "action";
    }

    /**
     * 卡片8外链按钮点击埋点
     */
    interface CardEightExternalLabelClickAction extends IMBaseAction {

        String ACTION_MSG_ID = "msg_id";

        /**
         * business_id is the same literal that SmartAssistantNoticeSendAction uses for
         * ACTION_BUSINESS_ID.
         */
        String ACTION_BUSINESS_ID = "business_id";

        String ACTION_CLICK_UCID = "click_ucid";
    }

    /**
     * 通用卡片九列表item点击埋点
     */
    interface UniveralCardNineListItemCLickAction extends IMBaseAction {

        String ACTION_MSG_ID = "msg_id";

        /**
         * msg_payload differs from the payload key used by MsgItemClickAction and
         * MsgSendFailedAction, so the constants are not interchangeable.
         */
        String ACTION_MSG_PAYLOAD = "msg_payload";

        String ACTION_MSG_ATTR = "msg_attr";

        String ACTION_ID = "id";

        String ACTION_ACTION = "action";

        String ACTION_CONV_ID = "conv_id";

    }

    /**
     * 群会话第一次发送时点击发送按钮
     */
    interface ChatSecondConfirmSendBtnClickAction extends IMBaseAction {

        String ACTION_PORT = "port";

        String ACTION_ISSUE = "issue";

        String ACTION_CLICK_UCID = "click_ucid";

        String ACTION_CONV_ID = "conv_id";

    }

    /**
     * IM卡片按钮点击
     */
    interface IMCardButtonClickAction extends IMBaseAction {

        /**
         * Only button_title is added; all other keys come from IMBaseAction.
         */
        String ACTION_BUTTON_TITLE = "button_title";

    }

    /**
     * 群会话标题栏点击事件
     */
    interface ChatCommunityTitleClickAction extends IMBaseAction {

        String ACTION_TITLE = "title";

        String ACTION_CLICK_UCID = "click_ucid";

        String ACTION_CONV_TYPE = "conv_type";

    }

    /**
     * 群会话开始录视频事件
     */
    interface StartRecordVideoAction extends IMBaseAction {

        String ACTION_CLICK_UCID = "click_ucid";

        String ACTION_CONV_TYPE = "conv_type";

    }

    /**
     * 文本消息电话点击
     */
    interface TextMsgTelClickAction extends IMBaseAction {

        String ACTION_CLICK_UCID = "click_ucid";

        String ACTION_CONV_TYPE = "conv_type";

        String ACTION_MSG_ID = "msg_id";

        String ACTION_MSG_TYPE = "msg_type";

        /**
         * send_ucid is also declared in MsgSendFailedAction and UserLeaveConvPageAction with the
         * same value.
         */
        String ACTION_SEND_UCID = "send_ucid";

    }


    /**
     * Unlike most interfaces here, this one extends nothing, so conv_id, action and the other
     * IMBaseAction keys are not reachable through it. A caller needing them must name IMBaseAction
     * directly.
     */
    interface SmartAssistantNoticeSendAction {

        public static final String ACTION_VIEW_TYPE = "view_type"; //浮框类型 ： 1. 新上报版本会话浮框，2.新会话历史sql优化版本会话浮框）
        /**
         * The constant is QUESTION_TYPE but the key is answer_type, shared with
         * ACTION_QUESTION_TYPE in SmartAssistantNoticeItemClickAction.
         */
        public static final String ACTION_QUESTION_TYPE = "answer_type"; //问题类型（1、实验楼盘  2、无小区名 3、小区名不匹配 ）
        public static final String ACTION_MODIFY_CONTENT = "modify_content"; //如果有修改，修改的内容
        public static final String ACTION_REASON_TEXT = "reason_text"; //错误原因点击： 联系人-虚拟位置是否递送准确
        public static final String ACTION_REASON_MODIFY_TEXT = "reason_modify_text"; //如果携带原因递送消息，原因内容
        public static final String ACTION_IF_MODIFY = "if_modify"; //是否修改（ 0（点击取消按钮）：未修改，等同于原句递送 1（点击确定按钮）：有修改  2（点击发送补充消息）：发送补充消息。）
        public static final String ACTION_BUSINESS_ID = "business_id"; //消息model中的businessId,为了区分本次是那次的小贝点推送。
        public static final String ACTION_IS_MERGE = "isMerge";
        public static final String ACTION_ANSWER_ID = "answer_id";
        public static final String ACTION_ANSWER_CONTENT = "answer_content";
        public static final String ACTION_ANSWER_POSITION = "answer_positon";
        /**
         * This message id key is massage_id, not the msg_id used by MsgItemClickAction and others,
         * so the two constants hold different strings and are not interchangeable.
         */
        public static final String ACTION_MSG_ID = "massage_id";
        public static final String ACTION_MSG_ATTR = "msg_attr";
        public static final String ACTION_MSG_TYPE = "msg_type";
    }

    /**
     * Also extends nothing. It shares most keys with the send interface above, adds msg_summary
     * and en_name, and leaves out the modify, reason and isMerge keys.
     */
    interface SmartAssistantNoticeItemClickAction {

        public static final String ACTION_VIEW_TYPE = "view_type"; //浮框类型 ： 1. 新上报版本会话浮框，2.新会话历史sql优化版本会话浮框）
        public static final String ACTION_QUESTION_TYPE = "answer_type"; //问题类型（1、实验楼盘  2、无小区名 3、小区名不匹配 ）
        public static final String ACTION_BUSINESS_ID = "business_id"; //消息model中的businessId,为了区分本次是那次的小贝点推送。
        public static final String ACTION_ANSWER_POSITION = "answer_positon";
        public static final String ACTION_ANSWER_ID = "answer_id";
        public static final String ACTION_ANSWER_CONTENT = "answer_content";
        public static final String ACTION_MSG_SUMMARY = "msg_summary";
        public static final String ACTION_MSG_ID = "massage_id";
        public static final String ACTION_MSG_TYPE = "msg_type";
        public static final String ACTION_EN_NAME = "en_name";
        public static final String ACTION_MSG_ATTR = "msg_attr";
    }

    /**
     * 会话基础数据集
     */
    interface IMBaseAction {

        /**
         * The root of most key interfaces here: a nested interface that extends it inherits these
         * eight keys, and one that redeclares a name hides the inherited field. It is declared
         * after the interfaces that extend it, which Java allows because member types are in scope
         * throughout the enclosing type.
         */
        String ACTION_CONV_ID = "conv_id";  //会话id

        String ACTION_TARGET_UCID = "target_ucid";  //对话人，群会话/一般账号/系统账号

        String ACTION_ACTION = "action";   //事件动作：点击(click)/浏览(exposure)类
        String ACTION_BUNDLENAME = "bundleName"; //文档中为appName 根据容器区分

        String ACTION_CLICK_UCID = "click_ucid";   //点击人群
        String ACTION_CONV_ATTR = "conv_attr"; //会话attr，阿拉丁值

        public static final String ACTION_BUNDLEIDENTIFIER = "bundleIdentifier";  //打点来源功能IFNO
        public static final String ACTION_SWITCH_TYPE = "switch_type";

    }
}
