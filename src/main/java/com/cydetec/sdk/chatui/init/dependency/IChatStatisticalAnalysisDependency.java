/*
 * Declares the analytics hooks for clicks, exposures, switches and dialog steps, and extends
 * IStatisticalDependency so one implementation covers both interfaces. Every method returns void
 * and only passes context along, such as the conversation, message, card data, list position or a
 * source string. Several similar hooks differ only in argument order or by one extra field, and
 * many arguments are plain strings, so following the declared order is what keeps the values
 * apart. Two onEvent overloads accept any event id with a parameter map.
 */
package com.cydetec.sdk.chatui.init.dependency;

import com.cydetec.sdk.chatui.conv.bean.CardModelNine;
import com.cydetec.sdk.chatui.conv.bean.CardModelTen;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageInfo;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageItem;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.itf.IStatisticalDependency;

import java.util.List;
import java.util.Map;

/**
 * Because this extends IStatisticalDependency, an implementer must supply that interface's methods
 * as well as every hook below.
 */
public interface IChatStatisticalAnalysisDependency extends IStatisticalDependency {
    /**
     * 名片链接点击事件
     * eventId:UV_CONV_PRO_CARDCLICK
     *
     * @param convBean
     * @param name     点击名称
     */
    void onRichTextLinkClickEvent(ConvBean convBean, String name);

    /**
     * The card item, the button id and the list page locate the click, and msgCreateTime is passed
     * as a separate long instead of as a Msg.
     */
    void onUniversalCardNineListItemCLickEvent(String buttonId, int page, CardModelNine.Item dataItem, ConvBean convBean, long msgCreateTime);

    /**
     * 名片发送按钮点击事件
     * eventId:UV_CONV_PRO_CARDCLICKMARK
     *
     * @param convBean
     * @param cardId
     * @param cardName
     */
    void onIMCardButtonClickEvent(Msg msg, ConvBean convBean, String cardId, String cardName);

    /**
     * 用户定义的IM卡片按钮点击事件
     *
     * @param msg
     * @param convBean
     * @param cardId
     * @param cardName
     * @param source
     * @param params
     */
    void onIMCardUserDefineButtonClickEvent(Msg msg, ConvBean convBean, String cardId, String cardName, String source, Map<String, String> params);

    /**
     * 对话框底部按钮点击事件
     * eventId:BTN_COMM_POP
     *
     * @param id
     * @param extraPrama
     */
    void onShowDialogItemClick(String id, String extraPrama, String from);

    /**
     * Identifies the official account only by an id string, with no conversation attached.
     */
    void onOfficialAccountEnterButtonClickEvent(String id);

    /**
     * eventId is passed in, so the caller chooses which event is reported, and the menu is
     * identified by its text, not by an index.
     */
    void onOfficialMenuItemClickEvent(String eventId, String accountId, String menuName, String from);

    /**
     * 智选房助手发送文字信息时点击按钮事件
     * eventId:BTN_HTL_MSG
     */
    void onSmartAssistantNoticeSendEvent(String eventId, ConvBean convBean, int isShowCard, String signUrl, String busId, String busName, long messageTime, String msgId, int remindStatus, String extras, int position, String url);

    /**
     * Takes the same arguments as onSmartAssistantNoticeSendEvent except signUrl, so shared
     * reporting code must not expect that field here.
     */
    void onSmartAssistantNoticeItemClickEvent(String eventId, ConvBean convBean, int isShowCard, String busId, String busName, long messageTime, String msgId, int remindStatus, String extras, int position, String url);

    /**
     * 人物页大卡items点击事件
     * eventId:UV_HTL_CHATLINK_BTN
     *
     * @param params
     */
    void onPersonPageMenuClick(String buttonId, Map<String, String> params, ConvBean convBean);

    /**
     * 虚拟号点击事件
     * eventId:UV_HTL_CHATLINK_TEL
     *
     * @param convBean
     * @param from
     * @param userId
     * @param userRole
     */
    void onTextMsgTelClickEvent(ConvBean convBean, int from, long userId, String userRole);

    /**
     * 会话消息长按事件统计
     * BTN_CHAT_CONVERSATION_LONG_PRESS
     *
     * @param msg
     * @param buttonId
     */
    void onMsgDialogStickerClickEvent(Msg msg, String buttonId);

    /**
     * 关于人物页(姓名/电话)点击事件
     * eventId:BTN_HTL_PRO_PRO
     *
     * @param convBean
     * @param eventId  点击区域
     */
    void onChatTitleInfoClick(ConvBean convBean, String eventId);

    /**
     * 会话列表过滤条件点击事件
     * BTN_CHAT_LVMESSAGE_SCREENING
     */
    void onConvListFilterClick();

    /**
     * 会话列表过滤出来的数据点击事件
     * BTN_CHAT_LVREGULATEDATALIST
     *
     * @param buttonId
     */
    void onConvListFilterConfirmClick(String buttonId);

    /**
     * 会话列表过滤条件重置按钮
     * BTN_CHAT_LVMESSAGESCREENRESET
     */
    void onConvListFilterResetClick();

    /**
     * 发送位置页面点击事件
     * eventId:BTN_HTL_SENDLOCATION
     *
     * @param eventId
     * @param from          点击类型
     * @param communityId
     * @param communityName
     */
    void onLocationSendMenuClick(String eventId, int from, String communityId, String communityName);

    /**
     * 点击语音发送文字按钮点击事件
     * eventId:BTN_HTL_CHAT_SPEECHINPUT_TRANSLATION
     *
     * @param msg
     * @param convBean
     * @param speechId       当前录音文件的requestId
     * @param speechKeywords
     */
    void onSpeachinputSendClickEvent(Msg msg, ConvBean convBean, String speechId, String speechKeywords);


    /**
     * Carries only the message and the conversation; unlike the send event, it has no speech
     * request id and no keywords.
     */
    void onSpeachinputPressToSpeakClickEvent(Msg msg, ConvBean convBean);


    /**
     * 前置搜索点击事件
     * eventId:BTN_HTL_CHAT_MASS_SEARCH
     *
     * @param from
     */
    void onTotalSearchClickEvent(String from);

    /**
     * 对应关键字上报点击事件
     * eventId:BTN_HTL_CHAT_MASS_SEARCH
     *
     * @param eventId
     * @param oldTabName 原tab页
     * @param tabName    到达tab页
     */
    void onTotalSearchIconClick(String eventId, String oldTabName, String tabName);

    /**
     * 前置搜索tab跳转点击事件
     * eventId:BTN_HTL_CHAT_MASS_SEARCH
     *
     * @param eventId
     * @param oldTabName 原tab页
     * @param tabName    到达tab页
     */
    void onTotalSearchItemClick(String eventId, String oldTabName, String tabName);

    /**
     * 会话设置页跳转点击事件
     * eventId:BTN_HTL_CHATCONVERSATION_TO_CUSTOMERDATA
     *
     * @param convBean
     * @param from
     */
    void onConvSettingPageUserInfoClickEvent(ConvBean convBean, String from);

    /**
     * 会话设置页置顶消息开关点击事件
     * eventId:BTN_HTL_CHATCONVERSATION_TO_STICK
     *
     * @param convBean
     * @param from
     * @param on       开/关
     */
    void onConvSettingPageToppingSwitchEvent(ConvBean convBean, String from, int on);

    /**
     * 会话设置页消息免扰开关点击事件
     * eventId:BTN_HTL_CHATCONVERSATION_TO_BOTHERTHAN
     *
     * @param convBean
     * @param from
     * @param on       开/关
     */
    void onConvSettingPageDisturbSwitchEvent(ConvBean convBean, String from, int on);

    /**
     * 会话设置页屏蔽开关事件
     * eventId:BTN_HTL_CHATCONVERSATION_TO_NOCHAT
     *
     * @param convBean
     * @param from
     * @param status   开/关
     */
    void onConvSettingPageShieldSwitchEvent(ConvBean convBean, String from, int status);

    /**
     * 会话设置页屏蔽聊天 原因选项点击事件
     * eventId:BTN_HTL_CHATCONVERSATION_TO_NOCHATTO
     *
     * @param convBean
     * @param from     原因
     */
    void onConvSettingPageShieldConfirmEvent(ConvBean convBean, String from, String eventId, String info);

    /**
     * 设置黑名单开关
     *
     * @param eventId BTN_CHAT_BLACKLIST
     * @param status
     */
    void onSetBlockSwitchClickEvent(String eventId, int status);

    /**
     * 上传证据按钮
     *
     * @param eventId    btn_chat_evidence
     * @param channelId
     */
    void onSetBlockUploadEvidenceClickEvent(String eventId, long channelId);

    /**
     * 消息列表成交客户卡后屏蔽事件
     */
    void onSecondConfirmFakeMsgCardSendBtnClickEvent(long cardId, String positiveBtnId, String cardName);

    /**
     * 动效记录
     * eventId:BTN_COMM_POP_EFFECT
     *
     * @param id
     */
    void onDynamicPartialUIClickEvent(boolean clicked, String id, Map<String, String> subId);

    /**
     * 示语流点击事件
     *
     * @param convBean
     * @param from     点击类型
     */
    void onCommonLanguageItemClick(ConvBean convBean, CommonLanguageItem item, int from);

    /**
     * The boolean isShow lets one method report both states of the phrase panel for the given
     * CommonLanguageInfo.
     */
    void onPhrasePanelExplore(ConvBean convBean, CommonLanguageInfo info, boolean isShow);

    /**
     * Every phrase-management hook from here through onAddPhraseSaveSuccess takes the phrase
     * content, its id and its list position; only the top-stick hook and the add-save hook add one
     * more argument.
     */
    void onManagePhraseClick(String content, String id, int position);

    /**
     * Editing is reported in three steps (click, save click and save success), so attempts and
     * completed saves stay separate.
     */
    void onEditPhraseClick(String content, String id, int position);

    void onEditPhraseSaveClick(String content, String id, int position);

    void onEditPhraseSaveSuccess(String content, String id, int position);

    /**
     * isTop tells sticking apart from cancelling, so one method covers both directions.
     */
    void onTopStickOrCancelPhrase(String content, String id, int position, boolean isTop);

    /**
     * Deletion has four hooks (click, confirm, success and cancel), so a confirmed delete and a
     * cancelled one end in different calls.
     */
    void onDeletePhraseClick(String content, String id, int position);

    void onDeletePhraseSureClick(String content, String id, int position);

    void onDeletePhraseSuccess(String content, String id, int position);

    void onDeletePhraseCancelClick(String content, String id, int position);

    void onAddPhraseClick(String content, String id, int position);

    /**
     * Of the add steps, only the save click carries a from value.
     */
    void onAddPhraseSaveClick(String content, String id, int position, String from);

    void onAddPhraseSaveSuccess(String content, String id, int position);

    /**
     * buttonId is an int here, while most click hooks in this interface take string ids.
     */
    void onLocationSearchClickEvent(long userId, int buttonId, String keyWords);

    /**
     * totalTime is a long and requestId is a string, which is the same key type that
     * onVoiceTransmitFailedEvent receives.
     */
    void onTransmitVoiceTimeConsumingEvent(ConvBean convBean, String eventId, int from, long totalTime, String requestId);

    /**
     * Every onRelayMsg hook takes the conversation and then the message; the later ones add a
     * source, a flag, ids, a count or an error text.
     */
    void onRelayMsgSearchBarClickEvent(ConvBean convBean, Msg msg);

    /**
     * checked carries the checkbox state, and from says where the click came from.
     */
    void onRelayMsgCheckBoxClickEvent(ConvBean convBean, Msg msg, String from, boolean checked);

    void onRelayMsgGroupExpandClickEvent(ConvBean convBean, Msg msg, String eventId, boolean isExpand);

    /**
     * Three string arguments follow in the order eventId, buttonId, type; swapping them still
     * compiles, so callers must match the declaration.
     */
    void onRelayMsgDailogButtonClickEvent(ConvBean convBean, Msg msg, String eventId, String buttonId, String type);

    void onRelayMsgMutiSelectionButtonClick(ConvBean convBean, Msg msg);

    /**
     * confirmNum is an int count reported together with the confirm click.
     */
    void onRelayMsgConfirmButtonClickEvent(ConvBean convBean, Msg msg, int confirmNum);

    void onRelayMsgErrorUploadEvent(ConvBean convBean, Msg msg, String errorMsg);
    /**
     * type:1 发送视频弹起、移动事件，参数有convBean msg(可以为null) requestId callId eventId:BTN_HTL_CHAT_VEDIO_SEND
     * type:2 点击挂断按钮 eventId:BTN_HTL_CHAT_VEDIO_STOP
     * type:3 点击接听按钮 eventId:BTN_HTL_CHAT_VEDIO_ACCEPT
     * type:4 点击静音按钮 eventId:BTN_HTL_CHAT_VEDIO_MUTE
     *
     * @param eventId
     * @param callId
     */
    void onVideoCallClickEvent(String eventId, String callId);

    /**
     * 从功能页面发起视频通话点击事件
     * eventId:BTN_HTL_CHAT_VEDIOFUNCTION
     *
     * @param eventId
     * @param callId
     */
    void onVideoCallClickFromFuncEvent(String eventId, String callId);

    /**
     * 视频开始录制上报事件
     * eventId:BTN_HTL_CHAT_VEDIO_RECORD
     *
     * @param convBean
     */
    void onVideoStartRecord(ConvBean convBean);

    /**
     * 点击删除会话图标点击事件
     * eventId:BTN_HTL_CHAT_DELETE_CONVERSATION
     *
     * @param convBean
     */
    void onDismissGroupConvClickEvent(ConvBean convBean);

    /**
     * This is the confirm step paired with onDismissGroupConvClickEvent, and both hooks need only
     * the conversation.
     */
    void onDismissGroupConvDialogConfirmEvent(ConvBean convBean);

    /**
     * Same shape as onChatFuncItemClickEvent: the conversation, the item position and the item
     * name.
     */
    void onChatQuickFuncItemClickEvent(ConvBean convBean, int position, String name);

    /**
     * The three XiaoBei dialog hooks share the item list and the business data; exposure adds
     * eventId and agreed, while send and cancel share source, type and checked.
     */
    void onXiaoBeiCardDialogExposure(List<CardModelTen.Item> items, CardModelTen.BusinessData businessData, String eventId, boolean agreed);

    void onXiaoBeiCardDialogSend(List<CardModelTen.Item> items, CardModelTen.BusinessData businessData, String source, String type, boolean checked);

    void onXiaoBeiCardDialogCancel(List<CardModelTen.Item> items, CardModelTen.BusinessData businessData, String source, String type, boolean checked);

    void onCardEightExternalLabelClickEvent(ConvBean convBean, long cardId, String labelInfo);

    /**
     * isOpen lets one hook report both opening and closing, keyed by the long cardId.
     */
    void onCardTenOpenCloseClick(ConvBean convBean, long cardId, String eventId, boolean isOpen);

    void onXiaoBeiFloatViewClick(String from);

    void onXiaoBeiConvsationBackClick(String from);

    void onTrackMessageClickFromFuncEvent();

    /**
     * pageSource is an int code and communityId is a long, passed next to the community name and a
     * source string.
     */
    void onCommunityTitleClickEvent(int pageSource, long communityId, String communityName, String source);

    void onReminderOptionsEvent(String parentId, String childId);

    /**
     * The argument order here is conversation, source, eventId, while the top-bar hooks below use
     * conversation, eventId, from; all of these are Strings, so a swap still compiles.
     */
    void onChatTopBarBtnClickEvent(ConvBean convBean, String source, String eventId);

    /**
     * A button hook followed by a dialog-confirm hook for clearing unread account conversations;
     * neither takes arguments.
     */
    void onClearUnreadAccountConvBtnClickEvent();

    void onClearUnreadAccountConvDialogConfirmClickEvent();

    void onAccountFlowMsgExposureEvent(ConvBean convBean, Msg msg);

    void onAccountFlowPageListIconClickEvent();

    void onFoldAccountConvItemClick(String groupId, String wxNickName);

    void onMyUserCardEditClick();

    void onMyUserCardSendClick();

    /**
     * The same button-then-confirm pair as the account variant above, here for notification
     * conversations.
     */
    void onClearUnreadAllNotifyConvBtnClickEvent();

    void onClearUnreadAllNotifyConvDialogConfirmClickEvent();

    /**
     * duration is a long that is reported together with the conversation.
     */
    void onUserLeaveConvPageEvent(ConvBean convBean, long duration);

    /**
     * This is overloaded by the next method: here ConvBean comes first, while there eventId comes
     * first and createTime is added, so the argument order picks the overload.
     */
    void onChatTopBarClickEvent(ConvBean convBean, String eventId, String from);

    void onChatTopBarClickEvent(String eventId, ConvBean convBean, String from, String createTime);

    /**
     * Follows the same overload pattern as the click event: ConvBean first without createTime, or
     * eventId first with it.
     */
    void onChatTopBarAppearEvent(ConvBean convBean, String eventId, String from);

    void onChatTopBarAppearEvent(String eventId, ConvBean convBean, String from, String createTime);

    /**
     * The close, fold and unfold hooks share the same conversation, eventId and from arguments.
     */
    void onChatTopBarCloseEvent(ConvBean convBean, String eventId, String from);

    void onChatTopBarFoldEvent(ConvBean convBean, String eventId, String from);

    void onChatTopBarUnFoldEvent(ConvBean convBean, String eventId, String from);

    /**
     * eventId is an int here, not a string; onVrOnlinePromptAppearEvent takes the same ids but no
     * fromPage.
     */
    void onVrOnlinePromptClickEvent(int eventId, long houseId, long imId, String fromPage);

    void onConvListItemExposureEvent(ConvBean convBean);

    /**
     * isShow together with bannerId lets one hook report whether the banner is shown.
     */
    void onConvListBannerExposureEvent(boolean isShow, String bannerId);

    void onChatFuncIconClickEvent(ConvBean convBean);

    void onChatFuncItemClickEvent(ConvBean convBean, int position, String name);

    /**
     * The parameters arrive as a single string, not as a map as in onEvent.
     */
    void onServerActionClickEvent(String params);

    /**
     * The audio message hooks take Msg before ConvBean, which is the reverse of the relay hooks.
     */
    void onAudioMsgItemLongClickEvent(Msg msg, ConvBean convBean);

    void onAudio2TextMenuClickEvent(Msg msg, ConvBean convBean);

    void onAudio2TextCloseMenuClickEvent(Msg msg, ConvBean convBean);

    void onConvSettingPageEnterEvent(ConvBean convBean);

    /**
     * The official-account hooks after this one each take a from string and a boolean on flag.
     */
    void onOfficialAccountSettingClickEvent(ConvBean convBean, String from);

    void onOfficialAccountExposureEvent(String from);

    void onOfficialAccountReceiveMsgClickEvent(String from, boolean on);

    void onOfficialAccountNoDisturbClickEvent(String from, boolean on);

    void onOfficialAccountStickTopClickEvent(String from, boolean on);

    void onOfficialAccountSpecialToneClickEvent(String from, boolean on);

    void onAlertDialogExposure(String eventId, String from);

    void onMenuOptionBtnClick();

    void onGuidanceIconClickEvent(String from);

    void onPostLoginExposureEvent();

    void onPostLoginClickEvent();

    /**
     * imId is a long, matching the imId used by the VR hooks and the quick-add hooks.
     */
    void onPostLoginGotoChat(long imId);

    void onVrOnlinePromptAppearEvent(int eventId, long houseId, long imId);

    void onQuickAddContactDialogConfirmClick(long imId, String role);

    void onQuickAddContactDialogEntranceClick(long imId, String role);

    void onQuickGroupEditDialogConfirmClick();

    void onQuickGroupEditDialogEnterClick(ConvBean convBean, int from);

    void onGroupConvAgreementClickEvent(ConvBean convBean);

    /**
     * The three card-save hooks take the card id as a long and a source string.
     */
    void onEditUserCardSaveClick(long cardId, String source);

    void onCreateUserCardSaveAndSendClick(long cardId, String source);

    void onCreateUserCardSaveClick(long cardId, String source);

    void onConvItemClickEvent(ConvBean convBean, String from);

    void onSystemRichTextClickEvent(ConvBean convBean, String from);

    /**
     * Four strings follow the conversation (each, content, eventId and from), so their order must
     * follow the declaration.
     */
    void onConvChatCustomEmojClick(ConvBean convBean, String each, String content, String eventId, String from);

    /**
     * convId is a string here, while onTitleBarButtonClickEvent takes convId as a long.
     */
    void onAccountDetaileBindWeChatEvent(String convId, boolean needShow);

    void onContactsNewGroupClickEvent(String from);

    void onAccountFlowHeadClickEvent(ConvBean convBean, Msg msg);

    void onEmoticonTabClickEvent(ConvBean convBean);

    /**
     * All five arguments are strings, so the declared order is the only thing keeping id, name,
     * from, status and remark apart.
     */
    void onDefineTagAddClick(String id, String name, String from, String status, String remark);

    void onContactLabelEditSaveClickEvent(String from);

    void onContactDeleteLabelMemberConfirmEvent(String from);

    void onContactDeletLabelConfirmEvent();

    void onContactLabelMemberSelectSaveClickEvent(String from);

    void onAccountFlowContentClickEvent(ConvBean convBean, Msg msg);

    void onOfficialAccountRemindOptionStartTimeClick(String from);

    void onOfficialAccountRemindOptionEndTimeClick(String from);

    void onOfficialAccountRemindOptionDateClick(String from);

    void onOfficialAccountRemindOptionClick();

    /**
     * Takes the same arguments as onStrongeRemindOptionPageItemClick: eventId, id and from.
     */
    void onMsgOptionPageItemClick(String eventId, String id, String from);

    /**
     * The pressed and up events are separate calls that each receive only the conversation.
     */
    void onChatInputAudioPressed(ConvBean convBean);

    void onChatInputAudioUp(ConvBean convBean);

    void onVoiceTransmitFailedEvent(ConvBean convBean, String requestId);

    void onChatInputSwitchButtonClick(ConvBean convBean, String id);

    void onChatQuickFunctionExplore(ConvBean convBean, String from);

    /**
     * The mark-abnormal-user hooks are keyed by a long id; submit adds three tag strings, and the
     * shield hook adds a finish flag and a buttonId.
     */
    void onMarkAbnormalUserDialogExposure(long id);

    void onMarkAbnormalUserDialogClose(long id);

    void onMarkAbnormalUserDialogSubmit(long id, String adTagId, String adTagSourceId, String adTagRemark);

    void onMarkAbnormalUserDialogSheild(long id, boolean finish, String buttonId);

    /**
     * Takes no conversation, unlike the collapsed-item hook that follows.
     */
    void onMsgExpandItemClickEvent(Msg msg, String eventId);

    void onMsgCollapsedItemClickEvent(Msg msg, ConvBean convBean, String eventId);

    void onMsgItemClickEvent(Msg msg, ConvBean convBean);

    void onMsgItemExposureEvent(Msg msg, ConvBean convBean);

    void onTitleRightCallBtnClickEvent(String from);

    void onFastPositionUnreadConvClickEvent();

    /**
     * itemType is an int code and from is a source string.
     */
    void onTitleBarButtonClickEvent(long convId, int itemType, String from);

    void onStrongeRemindClick(String eventId);

    void onStrongeRemindExposure();

    void onStrongeRemindOptionPageItemClick(String eventId, String id, String from);

    void onMsgItemWithdrawEvent(Msg msg, ConvBean convBean);

    void onMsgItemRelayEvent(Msg msg, ConvBean convBean);

    /**
     * name and tabPos identify the item, and the add/remove hook below uses the same pair.
     */
    void onMsgStickerCancelClickEvent(String name, int tabPos);

    void onMsgStickerAddRemoveClickEvent(String name, int tabPos);

    /**
     * Takes any event id with a parameter map; this overload adds an action string, and the next
     * one omits it.
     */
    void onEvent(String eventId, String action, Map<String, String> params);

    void onEvent(String eventId, Map<String, String> params);
}
