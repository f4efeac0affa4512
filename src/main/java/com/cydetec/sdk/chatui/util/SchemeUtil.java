/*
 * Turns clicked URLs from chat messages, cards and dialogs into actions inside the chat UI:
 * opening screens, showing dialogs and toasts, posting events on IMEventBus, or calling card,
 * action and notify APIs. handUrlSchemeClick is the entry point and always tries
 * interceptUrlSchemeInSDK first; only URLs it does not consume go to the generic scheme page or
 * the web page. Several network replies carry another URL, which is fed back through
 * handUrlSchemeClick, so one click can chain into further actions. The class keeps no state of its
 * own; it reads static flags from ChatUiSdk and ChatActivity and builds and tests strong-reminder
 * scheme strings for other callers.
 */
package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.group.AllGroupActivity;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListActivity;
import com.cydetec.sdk.chatui.component.option.StrongReminderUtil;
import com.cydetec.sdk.chatui.component.option.StrongeRemindPromptActivity;
import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.account.AccountConvDetailActivity;
import com.cydetec.sdk.chatui.conv.bean.BizActionResult;
import com.cydetec.sdk.chatui.conv.bean.CardButtonBean;
import com.cydetec.sdk.chatui.conv.bean.DialogUiModel;
import com.cydetec.sdk.chatui.conv.bean.MarkAbnormalUserParamBean;
import com.cydetec.sdk.chatui.conv.bean.SimpleMsg;
import com.cydetec.sdk.chatui.conv.bean.UiNotifyResponseCallbackBean;
import com.cydetec.sdk.chatui.conv.bean.UpdatePartialUiCmdBean;
import com.cydetec.sdk.chatui.conv.chat.AmplifyConcelDialog;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.MarkAbnormalUserDialog;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.conv.chat.event.CommunityEvent;
import com.cydetec.sdk.chatui.conv.chat.event.OpenSendLocationEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ReportUserEvent;
import com.cydetec.sdk.chatui.conv.chat.event.RtcCallEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SearchChatMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvInputBoxEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ShieldUserEvent;
import com.cydetec.sdk.chatui.conv.chat.event.UpdateFunctionItemsEvent;
import com.cydetec.sdk.chatui.conv.chat.topbar.TopBarNewLayout;
import com.cydetec.sdk.chatui.conv.common.CommonConvSetTagActivity;
import com.cydetec.sdk.chatui.conv.net.api.AmplifyApi;
import com.cydetec.sdk.chatui.conv.net.api.BizActionApi;
import com.cydetec.sdk.chatui.conv.net.api.UiControllerApi;
import com.cydetec.sdk.chatui.conv.net.response.ChatDataInfo;
import com.cydetec.sdk.chatui.conv.net.response.NotifyCallbackInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatMsgOperationDependency;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.BaseMsgAttrBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.IMSchemaUtil;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Only static members, so every handler gets its Context, conversation id, message and callback as
 * arguments instead of from fields.
 */
public class SchemeUtil {
    private static final String TAG = "SchemeUtil";
    /**
     * Both scheme names are checked with startsWith rather than equality, so a longer scheme that
     * begins with either one is also accepted by the interceptor and the two scheme tests.
     */
    public static final String SCHEME_CYDETEC = "cydetec";
    public static final String SCHEME_LIANJIAIM = "lianjiaim";
    /**
     * Only a URL with exactly this host reaches the large path switch in interceptUrlSchemeInSDK,
     * whichever of the two schemes it carries.
     */
    public static final String HOST_LJIM = "ljim";
    public static final String HOST_LIANJIALUKE = "lianjialuke";
    /**
     * Read only by isStrongReminderScheme; the interceptor routes the strong-reminder path by
     * scheme alone and does not require this host.
     */
    private static final String HOST_IM = "im";
    //拨号调用
    public static final String PATH_PHONECALL = "/phonecall";
    public static final String PATH_KEYUANLUKE = "/keyuanluke";
    public static final String PATH_VOIP_UI_UPLOAD = "/voipUiClick";
    public static final String PATH_SHOW_TOAST = "/showToast";

    public static final String SCHEME_LIANJIALUKE = SCHEME_LIANJIAIM + "://" + HOST_LIANJIALUKE + "/httpreq";
    //提示进群协议点击回调
    public static final String SCHEME_CHAT_GROUP_AGREEMENT_CLICK = "https://chat.example/protocol/group-chat";
    /**
     * Matched in the lianjiaim-scheme switch, where the whole URL is posted to
     * requestNotifyCallback as the UI command.
     */
    public static final String PATH_HTTPNOTICE = "/httpnotice";
    public static final String PATH_EXCEPTIONMARK = "/exceptionMark";
    public static final String PATH_REPOET = "/report";
    public static final String PATH_UPDATEUSERREMARK = "/updateUserRemark";
    public static final String PATH_UPDATEFUNCTIONITEMS = "/updateFunctionItems";
    public static final String PATH_SETCUSTOMER_TAG = "/tag/setCustomerTag";
    public static final String SCHEME_SETCUSTOMERTAG = SCHEME_LIANJIAIM + "://" + HOST_LJIM + PATH_SETCUSTOMER_TAG;
    public static final String SCHEME_COPY_TEXT = SCHEME_LIANJIAIM + "://" + HOST_LJIM + "/copyText";
    /**
     * These two full strings have host "platform" and paths absent from the scheme switch, so
     * interceptUrlSchemeInSDK returns false for them and handUrlSchemeClick passes them to its
     * later branches.
     */
    public static final String SCHEME_HIDE_BCLIENT_FLOAT = "lianjiaim://platform/method/hideFloatView?imRouterType=method";
    public static final String SCHEME_SHOW_BCLIENT_FLOAT = "lianjiaim://platform/method/showFloatView?imRouterType=method";
    public static final String PATH_ASKPHONE = "/askphone";
    public static final String PATH_SENDLOCATION = "/location";
    public static final String PATH_HTTPREQ = "/httpreq";
    public static final String PATH_HTTPREQ_SENDACTION = "/httpreq/sendaction";
    public static final String PATH_HTTPREQ_EXPAND = "/httpreq/expand";
    public static final String PATH_COPY_TEXT = "/copyText";
    public static final String PATH_USER_CARD = "/userCard";
    /**
     * Handled only in the lianjiaim-scheme switch and needs a non-null message, because the
     * account to open is the message sender.
     */
    public static final String PATH_ACCOUNT_DETAIL = "/chatui/accountConvDetail";
    public static final String PATH_RTCCALL = "/rtccall";
    public static final String PATH_VIDEOCALL = "/videocall";
    public static final String PATH_VOICECALL = "/voicecall";
    public static final String PATH_GROUPCALL = "/rtcgroupcall";
    public static final String PATH_SHOW_ALERT_DIALOG = "/showAlertDialog";
    public static final String PATH_SHOW_DIALOG = "/showDialog";
    public static final String SCHEME_SHOW_DIALOG = SCHEME_LIANJIAIM + "://" + HOST_LJIM + PATH_SHOW_DIALOG;
    public static final String PATH_SEARCH_CONV_MSG_CONTENT = "/searchConvMsgContent";

    public static final String PATH_SHOW_EVALUATION_DIALOG = "/showEvaluationDialog";
    public static final String PATH_SENDTEXTTOCURRENTCONV = "/sendTextToCurrentConv";
    public static final String PATH_SENDMSGTOCURRENTCONV = "/sendMsgToCurrentConv";
    public static final String PATH_SENDTEXTTOCURRENTINPUTBOX = "/sendTextToCurrentInputBox";
    public static final String PATH_GOTOCHAT = "/gotochat";
    public static final String PATH_GOTOCHAT_V2 = "/gotochat_v2";
    public static final String PATH_GOTOGROUPCHAT = "/gotoGroupChat";
    /**
     * Handled by jumpConcelAmplify, which chooses between a confirm dialog and a direct cancel
     * request from the message receipt time.
     */
    public static final String PATH_AMPLIFY = "/keyuanamplify/cancel";
    public static final String SCHEME_SENDTEXTTOCURRENTINPUTBOX = SCHEME_LIANJIAIM + "://" + HOST_LJIM + PATH_SENDTEXTTOCURRENTINPUTBOX;
    public static final String SCHEME_SENDMSGTOCURRENTCONV = SCHEME_LIANJIAIM + "://" + HOST_LJIM + PATH_SENDMSGTOCURRENTCONV;

    public static final String PATH_SHOW_MARK_ABNORMAL_DIALOG = "/showMarkAbnormalDialog";
    /**
     * Private and matched only in the lianjiaim-scheme switch, under any non-blank host;
     * goToChatActivity then parses the URL into push info.
     */
    private static final String PATH_HOSTCHAT = "/chat";
    /**
     * Despite the SCHEME_ prefix these five menu values are bare paths and are used directly as
     * case labels in the ljim host switch.
     */
    public static final String SCHEME_MENU_CONTACTS_SUBSCRIPTION = "/menu/contacts/subscription";
    public static final String SCHEME_MENU_CONTACTS_COLLEAGUES = "/menu/contacts/colleagues";
    public static final String SCHEME_MENU_CONTACTS_GROUPCHAT = "/menu/contacts/groupchat";
    public static final String SCHEME_MENU_CONTACTS_LABEL = "/menu/contacts/mylabels";
    public static final String SCHEME_MENU_CONTACTS_ALLGROUP = "/menu/contacts/allgroup";
    /**
     * The paths of these three full schemes are not case labels in either switch, so the
     * interceptor returns false for them.
     */
    public static final String SCHEME_MENU_CREATE_GROUP = SCHEME_LIANJIAIM + "://" + HOST_LJIM + "/menu/createGroup";
    public static final String SCHEME_MENU_OPTION = SCHEME_LIANJIAIM + "://" + HOST_LJIM + "/menu/option";
    public static final String SCHEME_WHITE_OPTIONS = SCHEME_LIANJIAIM + "://" + HOST_LJIM + "/menu/whiteOptions";

    /**
     * PATH_SHOWGUIDE and SCHEME_MENU_GUIDE share the path /menu/guide; the ljim host switch
     * matches the path and opens the guidance without forcing it.
     */
    public static final String PATH_SHOWGUIDE = "/menu/guide";
    public static final String SCHEME_BUBBLE_CLICK = SCHEME_LIANJIAIM + "://" + HOST_LJIM + "/bubbleclick";
    public static final String SCHEME_MENU_GUIDE = SCHEME_LIANJIAIM + "://" + HOST_LJIM + "/menu/guide";
    public static final String SCHEME_MENU_CONTACTS = SCHEME_LIANJIAIM + "://" + HOST_LJIM + "/menu/contacts";
    private static final String PATH_SENDMSGDIALOG = "/sendMsgDialog";
    public static final String SCHEME_SEND_MSG_DIALOG = SCHEME_LIANJIAIM + "://" + HOST_LJIM + PATH_SENDMSGDIALOG;
    public static final String PATH_SHIELD = "/shield";
    /**
     * Matched in the ljim host switch but has no action; the URL is still reported as handled.
     */
    public static final String PATH_SHOWORIGINALIMAGE = "/showOriginalImage";

    /**
     * Query keys read from or written into scheme URLs; each is looked up by exact name, so a
     * change here must match the URLs that produce them.
     */
    public static final String PARAM_URL = "url";
    public static final String PARAM_SAORAO = "SAORAO";
    public static final String PARAM_TONGYE = "TONGYE";
    public static final String PARAM_WEISHANG = "WEISHANG";
    public static final String PARAM_USERNAME = "userName";
    public static final String PARAM_UCID = "ucid";
    /**
     * msgType and msgPayload are read together by gotoChat; msgType must be an integer string or
     * the whole jump is abandoned.
     */
    public static final String PARAM_MSGTYPE = "msgType";
    public static final String PARAM_MSGPAYLOAD = "msgPayload";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_PHONE = "phone";
    public static final String PARAM_SOURCE = "source";
    /**
     * msgList holds a JSON array of objects with msgType and msgPayload, parsed in gotoChat into
     * two parallel lists.
     */
    public static final String PARAM_MSG_LIST = "msgList";
    public static final String PARAM_CONV_TYPE = "convType";
    public static final String PARAM_MENU = "menu";
    public static final String PARAM_MENU_TITLE = "menuTitle";
    public static final String PARAM_EVENTID = "eventId";
    /**
     * uiModel holds the JSON DialogUiModel for the mark-abnormal dialog.
     */
    public static final String PARAM_UI_MODEL = "uiModel";
    public static final String PARAM_ACTION = "action";
    /**
     * port is written into the chat extras JSON; gotoGroupChat uses "im_convlist" when it is
     * absent and goToChatActivity always writes "im_outpush".
     */
    public static final String PARAM_PORT = "port";
    public static final String PARAM_TOAST = "toast";
    //社区菜单路径
    public static final String PATH_COMMUNITY = "/conv_menu_dropdown";
    public static final String PARAM_REMARK = "remark";
    public static final String PARAM_CONTENT = "content";
    public final static int PARAM_ADDREPORT = 1;
    public final static int PARAM_RELEASEREPORT = 2;

    /**
     * These five keys are read by voipUiUpload and passed to CallMgr.uploadUiClick; endCall is
     * false unless its value is the text "true" in any letter case.
     */
    public static final String PARAM_CALLID = "callId";
    public static final String PARAM_TARGETSCHEME = "targetScheme";
    public static final String PARAM_BUTTONID = "buttonId";
    public static final String PARAM_HINT = "hint";
    public static final String PARAM_ENDCALL = "endCall";
    /**
     * convId is read as text and parsed with Long.parseLong by gotoGroupChat, gotoSetUserTagPage
     * and gotoUserCard, each handling a bad value in its own way.
     */
    public static final String PARAM_CONVID = "convId";
    /**
     * The customer id for the tag page is read under the key "customerUcid", not under PARAM_UCID.
     */
    private static final String PARAM_USER_ID = "customerUcid";

    public static final String PARAM_STATE = "state";

    /**
     * Keys written by buildFullStrongReminderScheme and read back by goToStrongReminderActivity;
     * the body text travels under "desc", not under PARAM_CONTENT.
     */
    private static final String PATH_STRONG_REMINDER = "/strongreminder";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_CONTENT_FOR_STRONG_REMINDER = "desc";
    private static final String PARAM_ICON = "icon";
    private static final String PARAM_PUSH_INFO = "pushInfo";

    /**
     * Handlers deliver their result here on the Android main thread: the card requests pass a
     * UniversalCardBean or null, and requestNotifyCallback passes a UiNotifyResponseCallbackBean,
     * or null on any failure.
     */
    public interface NotifyCallback<T> {
        void notifyUpdate(T data);
    }

    public static boolean needAppendMsgData(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (!TextUtils.equals(path, PATH_SENDTEXTTOCURRENTCONV)//
                && !TextUtils.equals(path, PATH_SENDTEXTTOCURRENTINPUTBOX)) {
            return false;
        }
        String msgData = uri.getQueryParameter("im_msg_data");
        // getQueryParameter returns null only when the key is absent, so a present but empty
        // im_msg_data still counts as supplied.
        return msgData == null;
    }

    /**
     * Dispatches on the host passed in rather than on uri.getHost(); any host other than ljim is
     * ignored.
     */
    public static void parseOtherPath(Context context, Uri uri, String host) {
        //增加host为空判断，防止crash
        if (StringUtil.isBlanks(host)) {
            return;
        }
        switch (host) {
            case HOST_LJIM:
                handleLJIMHost(context, uri);
                break;
        }
    }

    /**
     * Handles only /exceptionMark, opening the user mark detail page with the ucid parameter,
     * which may be null if the URL lacks it.
     */
    private static void handleLJIMHost(Context context, Uri uri) {
        String path = uri.getPath();
        if (StringUtil.isBlanks(path)) {
            return;
        }
        switch (path) {
            case PATH_EXCEPTIONMARK:
                String markUcid = uri.getQueryParameter(PARAM_UCID);
                ChatUiSdk.getChatJumpActivityDependency().jumpToUserMarkDetailActivity(context, markUcid);
                break;
        }
    }

    /**
     * Handles a URL with no conversation and no message, so convId is 0 and the account-detail
     * path opens nothing.
     */
    public static boolean handUrlSchemeClick(Context context, String url) {
        return handUrlSchemeClick(context, 0, null, url, null);
    }

    /**
     * Takes a conversation id without a message, so handlers that need the message, such as card
     * requests and the account detail page, do nothing.
     */
    public static boolean handUrlSchemeClick(Context context, long convId, String url) {
        return handUrlSchemeClick(context, convId, null, url, null);
    }

    /**
     * Derives the conversation id from the message, using 0 when there is none.
     */
    public static boolean handUrlSchemeClick(Context context, Msg msg, String url, NotifyCallback callback) {
        long convId = msg == null ? 0 : msg.getConvId();
        return handUrlSchemeClick(context, convId, msg, url, callback);

    }

    /**
     * The SDK interceptor runs first; a URL it leaves alone goes to the scheme page if it is not a
     * web URL, otherwise to the web page. Returns false for an empty URL, and for a non-web URL
     * whatever jumpToSchemeActivity reports.
     */
    public static boolean handUrlSchemeClick(Context context, long convId, Msg msg, String url, NotifyCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (interceptUrlSchemeInSDK(context, convId, msg, url, callback)) {
            return true;
        }
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            return ChatUiSdk.getChatJumpActivityDependency().jumpToSchemeActivity(context, url);
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, null, url);
        return true;
    }

    /**
     * Same as the full overload, but with no message and no callback. Without a message the
     * account-detail path opens nothing and the amplify cancel is sent without asking.
     */
    public static boolean interceptUrlSchemeInSDK(Context context, long convId, String url) {
        return interceptUrlSchemeInSDK(context, convId, null, url, null);
    }

    /**
     * Returns true when the URL was consumed here and false when the caller should handle it. Two
     * switches run in order: the scheme switch for exact "lianjiaim" under any host, then the path
     * switch for host "ljim".
     */
    @SuppressWarnings("ConstantConditions")
    public static boolean interceptUrlSchemeInSDK(Context context, long convId, Msg msg, String url, NotifyCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Uri.parse does not validate, so a malformed string still yields a Uri; the null-scheme
        // test catches text without a scheme part.
        Uri uri = Uri.parse(url);
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        // A prefix test rather than equality: the "cydetec" and "lianjiaim" schemes, and any
        // other scheme beginning with either, pass this gate.
        if (!uri.getScheme().startsWith(SCHEME_CYDETEC) && !uri.getScheme().startsWith(SCHEME_LIANJIAIM)) {
            return false;
        }
        final String host = uri.getHost();
        final String scheme = uri.getScheme();
        final String path = uri.getPath();
        //增加host为空判断，防止crash
        if (StringUtil.isBlanks(host)) {
            return true;
        }
        //SDK内部集成消息协议，未匹配的path继续按host判断
        if (TextUtils.equals(scheme, SCHEME_LIANJIAIM)) {
            switch (path) {
                // Both card paths send the whole URL to the card API; expand stores the returned
                // card in the message attributes, while /httpreq refreshes the stored card configs
                // for the conversation.
                case PATH_HTTPREQ_EXPAND:
                    requestCardServerForExpand(context, convId, msg, url, callback);
                    return true;
                case PATH_STRONG_REMINDER:
                    // The result of the reminder handler is returned as is, so a refused reminder
                    // leaves the URL unhandled for the caller.
                    return goToStrongReminderActivity(context, uri);
                case PATH_HTTPNOTICE:
                    // The whole URL is sent as the UI command with a null UI model, and the
                    // returned Subscription is not kept.
                    requestNotifyCallback(context, null, url, callback);
                    return true;
                case PATH_ACCOUNT_DETAIL:
                    // The sender is read from msg, so without a message nothing is opened.
                    if (msg != null) {
                        gotoAccountConvSetting(context, msg.getMsgFrom());
                    }
                    return true;
                case PATH_HOSTCHAT:
                    // goToChatActivity returns false when the URL cannot be parsed into push info,
                    // which leaves the URL to the caller.
                    return goToChatActivity(context, uri);
                case PATH_HTTPREQ_SENDACTION:
                    // Posts the URL to the business action API; any action URL in the reply is
                    // handled again with the same conversation id.
                    sendActionServer(context, convId, url);
                    return true;
                case PATH_HTTPREQ:
                    requestCardServer(context, convId, msg, url, callback);
                    return true;
                default:
                    break;
            }
        }

        //获取Host一致，其他根据path判断
        if (TextUtils.equals(host, HOST_LJIM)) {
            switch (path) {
                case PATH_SHIELD:
                    // Cases that post an event pass the conversation id and usually the full URL,
                    // so the subscriber reads the rest of the query itself.
                    IMEventBus.get().post(new ShieldUserEvent(convId, url));
                    break;
                //voip上传埋点信息，数据入参有上次各种数据
                case PATH_VOIP_UI_UPLOAD:
                    // Reads the call id, target scheme, button id, hint and endCall flag from the
                    // query and reports the click to CallMgr.
                    voipUiUpload(context, uri);
                    break;
                case PATH_SHOWORIGINALIMAGE:
                    //不做处理
                    break;
                case PATH_EXCEPTIONMARK:
                    String markUcid = uri.getQueryParameter(PARAM_UCID);
                    ChatUiSdk.getChatJumpActivityDependency().jumpToUserMarkDetailActivity(context, markUcid);
                    break;
                case PATH_SHOW_ALERT_DIALOG:
                    showAlertDialog(context, convId, msg, uri, callback);
                    break;
                case PATH_SEARCH_CONV_MSG_CONTENT:
                    IMEventBus.get().post(new SearchChatMsgEvent(convId));
                    break;
                case PATH_PHONECALL:
                    // A missing phone parameter gives null, and doPhoneCall then does nothing.
                    String phoneNumber = uri.getQueryParameter(PARAM_PHONE);
                    doPhoneCall(context, phoneNumber);
                    break;
                case PATH_VOICECALL:
                    // The four RTC paths differ only in the third constructor argument: null here,
                    // "group_video_call", "video_call", or the boolean true for /rtccall.
                    IMEventBus.get().post(new RtcCallEvent(convId, url, null));
                    break;
                case SCHEME_MENU_CONTACTS_ALLGROUP:
                    gotoContactsAllGroup(context, uri);
                    break;
                case PATH_GOTOCHAT_V2:
                // Both chat paths share gotoChat; its return value is ignored and the URL always
                // counts as handled.
                case PATH_GOTOCHAT:
                    gotoChat(context, uri);
                    return true;
                case PATH_SENDLOCATION:
                    // The im_track value is passed on unchanged and may be null.
                    String imTrack = uri.getQueryParameter("im_track");
                    IMEventBus.get().post(new OpenSendLocationEvent(convId, imTrack));
                    break;
                case PATH_SETCUSTOMER_TAG:
                    gotoSetUserTagPage(context, uri);
                    break;
                case PATH_SENDMSGTOCURRENTCONV:
                // The message and text variants post the same event with the full URL, so both are
                // handled alike.
                case PATH_SENDTEXTTOCURRENTCONV:
                    IMEventBus.get().post(new SendTextToCurrentConvEvent(convId, url));
                    break;
                case PATH_GROUPCALL:
                    IMEventBus.get().post(new RtcCallEvent(convId, url, "group_video_call"));
                    break;
                case PATH_UPDATEUSERREMARK:
                    updateUserRemark(uri);
                    break;
                case PATH_KEYUANLUKE:
                    // The conversation id and raw URL are handed on; the handling is in
                    // DelegationHelper.
                    DelegationHelper.handlerLuKe(context, convId, url);
                    break;
                case SCHEME_MENU_CONTACTS_SUBSCRIPTION:
                    gotoContactsSubscription(context, uri);
                    break;
                //更新指令路径
                case PATH_UPDATEFUNCTIONITEMS:
                    IMEventBus.get().post(new UpdateFunctionItemsEvent(convId, url));
                    break;
                case PATH_SHOWGUIDE:
                    // The false argument is passed to OptionUtil.openGuidance as given.
                    OptionUtil.openGuidance(context, false);
                    break;
                case PATH_COMMUNITY: //社区
                    IMEventBus.get().post(new CommunityEvent(true, convId, url));
                    break;
                case PATH_ASKPHONE:
                    DelegationHelper.handlerAskPhone(context, convId, url);
                    break;
                case PATH_COPY_TEXT:
                    // The content parameter is copied as it is; it may be null when the URL has no
                    // content key.
                    DefaultChatMsgOperationDependency.copyText(context, uri.getQueryParameter(PARAM_CONTENT));
                    break;
                case PATH_USER_CARD:
                    gotoUserCard(context, uri);
                    break;
                case PATH_VIDEOCALL:
                    IMEventBus.get().post(new RtcCallEvent(convId, url, "video_call"));
                    break;
                case SCHEME_MENU_CONTACTS_LABEL:
                    gotoContactsLabel(context, uri);
                    break;
                // The receipt time comes from msg. Without a message it is 0, so the cancel
                // request is sent directly.
                case PATH_AMPLIFY:
                    jumpConcelAmplify(context, convId, msg == null ? 0 : msg.getReceiptTime());
                    break;
                case PATH_SENDTEXTTOCURRENTINPUTBOX:
                    // Unlike the other send events this one carries no conversation id, only the
                    // URL.
                    IMEventBus.get().post(new SendTextToCurrentConvInputBoxEvent(url));
                    break;
                case PATH_GOTOGROUPCHAT:
                    gotoGroupChat(context, uri);
                    break;
                case SCHEME_MENU_CONTACTS_GROUPCHAT:
                    gotoContactsGroupChat(context, uri);
                    break;
                case PATH_SHOW_TOAST:
                    showToast(context, uri);
                    break;
                case PATH_SHOW_DIALOG:
                    // Unlike showAlertDialog, this path gets no callback, and menu items are
                    // handled with a null callback.
                    showDialog(context, convId, msg, uri);
                    break;
                case SCHEME_MENU_CONTACTS_COLLEAGUES:
                    gotoContactsColleauge(context, uri);
                    break;
                case PATH_RTCCALL:
                    IMEventBus.get().post(new RtcCallEvent(convId, url, true));
                    break;
                case PATH_SHOW_MARK_ABNORMAL_DIALOG:
                    // Only the uiModel query value is passed; the dialog answer goes back through
                    // requestCardServer, so it needs the message.
                    showMarkAbnormalUserDialog(context, convId, msg, uri.getQueryParameter(PARAM_UI_MODEL), callback);
                    break;
                case PATH_REPOET:
                    IMEventBus.get().post(new ReportUserEvent(convId, url));
                    break;
                default:
                    // An unknown path under ljim leaves the URL to handUrlSchemeClick's scheme or
                    // web fallback.
                    return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Requires a numeric convId parameter; the port defaults to "im_convlist" and is wrapped as
     * JSON for the chat extras. The returned boolean is not read by the interceptor.
     */
    private static boolean gotoGroupChat(Context context, Uri uri) {
        String convId = uri.getQueryParameter(PARAM_CONVID);
        String port = uri.getQueryParameter(PARAM_PORT);
        if (TextUtils.isEmpty(convId)) {
            return false;
        }
        Map<String, String> param = new HashMap<>(1);
        param.put(PARAM_PORT, TextUtils.isEmpty(port) ? "im_convlist" : port);
        Bundle bundle = ChatFragment.buildIntentExtras(JsonUtil.toJson(param))
                .convId(Long.parseLong(convId)).get();
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, bundle);
        return true;
    }

    /**
     * Shows a strong reminder built from the title, desc, icon and pushInfo query values, and
     * returns true only when one is shown.
     */
    private static boolean goToStrongReminderActivity(Context context, Uri uri) {
        String title = null;
        String desc = null;
        String icon = null;
        String pushInfoStr = null;

        Set<String> queryParameterNames = uri.getQueryParameterNames();
        // When the set of query names is empty the reminder is refused and the interceptor reports
        // the URL as unhandled.
        if (CollectionUtils.isEmpty(queryParameterNames)) {
            Logg.e(TAG, "goToStrongReminderActivity failed,parameterNames is null");
            return false;
        }
        // Each value is read only if its key is present, so an absent key leaves the variable
        // null, which the check below treats as empty.
        if (queryParameterNames.contains(PARAM_TITLE)) {
            title = uri.getQueryParameter(PARAM_TITLE);
        }
        if (queryParameterNames.contains(PARAM_CONTENT_FOR_STRONG_REMINDER)) {
            desc = uri.getQueryParameter(PARAM_CONTENT_FOR_STRONG_REMINDER);
        }
        if (queryParameterNames.contains(PARAM_ICON)) {
            icon = uri.getQueryParameter(PARAM_ICON);
        }
        if (queryParameterNames.contains(PARAM_PUSH_INFO)) {
            pushInfoStr = uri.getQueryParameter(PARAM_PUSH_INFO);
        }
        Logg.i(TAG, "goToStrongReminderActivity,title:%s,desc:%s,icon:%s,pushInfo:%s", title, desc, icon, pushInfoStr);

        // Title, desc and pushInfo must all be non-empty; icon is optional and may stay null.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc) && !TextUtils.isEmpty(pushInfoStr)) {
            IMPushInfo pushInfo = JsonUtil.fromJson(pushInfoStr, IMPushInfo.class);
            if (pushInfo == null) {
                return false;
            }
            // No reminder is shown for a push whose conv_id equals ChatActivity.sCurrentConvId.
            if (ChatActivity.sCurrentConvId == pushInfo.conv_id) {
                Logg.i(TAG, "goToStrongReminderActivity cancel,in current conv now");
                return false;
            }
            // The reminder is suppressed during the VR screen prompt, during a live session, or
            // when the RTC dependency reports the video-calling state and is not idle.
            if (ChatUiSdk.gIsVrScreenPrompt || ChatUiSdk.sIsLive
                    || (ChatUiSdk.getChatRtcDependency().isVideoCallingState() && !ChatUiSdk.getChatRtcDependency().isIdleState())) {
                Logg.i(TAG, "goToStrongReminderActivity cancel,vrScreenPrompt or isLive is voicecall");
                return false;
            }
            // With the new reminder enabled, Android 6.0 and later use the popup window only when
            // overlays are allowed and fall back to the prompt activity otherwise; older versions
            // always use the popup, and the old style always uses the activity.
            if (UserConfigSP.getInstance(context).isNewStrongReminderOpen()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                    StrongeRemindPromptActivity.startActivity(context, title, desc, icon, pushInfoStr);
                } else {
                    StrongReminderUtil.showStrongReminderPopupWindow(context, title, desc, icon, pushInfo.conv_id);
                }
            } else {
                StrongeRemindPromptActivity.startActivity(context, title, desc, icon, pushInfoStr);
            }
            return true;
        }
        return false;
    }

    public static boolean isStrongReminderScheme(String targetScheme) {
        if (TextUtils.isEmpty(targetScheme)) {
            return false;
        }
        Uri uri = Uri.parse(targetScheme);

        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        if (!uri.getScheme().startsWith(SCHEME_CYDETEC) && !uri.getScheme().startsWith(SCHEME_LIANJIAIM)) {
            return false;
        }
        final String host = uri.getHost();
        final String path = uri.getPath();
        if (!TextUtils.equals(host, HOST_IM)) {
            return false;
        }
        if (!TextUtils.equals(path, PATH_STRONG_REMINDER)) {
            return false;
        }
        return true;
    }

    /**
     * Appends the encoded title, desc, optional icon and optional pushInfo JSON to the given
     * scheme and returns null if that scheme is empty.
     */
    public static String buildFullStrongReminderScheme(String schemeNoTitleAndContent, String title, String content, String icon, IMPushInfo pushInfo) {
        if (TextUtils.isEmpty(schemeNoTitleAndContent)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(schemeNoTitleAndContent);
        if (!schemeNoTitleAndContent.contains("?")) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        // Title and content are trimmed and then encoded and are always written, even when empty;
        // icon and pushInfo are written only when present.
        sb.append(PARAM_TITLE)
                .append('=')
                .append(Uri.encode(StringUtil.trim(title)))
                .append('&')
                .append(PARAM_CONTENT_FOR_STRONG_REMINDER)
                .append('=')
                .append(Uri.encode(StringUtil.trim(content)));
        if (!TextUtils.isEmpty(icon)) {
            sb.append('&')
                    .append(PARAM_ICON)
                    .append('=')
                    .append(Uri.encode(icon));
        }
        if (pushInfo != null) {
            sb.append('&')
                    .append(PARAM_PUSH_INFO)
                    .append('=')
                    .append(Uri.encode(JsonUtil.toJson(pushInfo)));
        }
        return sb.toString();
    }

    /**
     * Shows the toast parameter and does nothing when it is absent or empty.
     */
    private static void showToast(Context context, Uri uri) {
        String message = uri.getQueryParameter(PARAM_TOAST);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        ToastUtil.toast(context, message);
    }

    /**
     * Parses the URL into push info with IMSchemaUtil and opens that conversation, scrolled to the
     * pushed message with its redirect values; returns false when parsing yields null.
     */
    private static boolean goToChatActivity(Context context, Uri uri) {
        IMPushInfo pushInfo = IMSchemaUtil.parserChatSchemaUri(uri);
        if (pushInfo != null) {
            //公众号类型会话优先跳转系统帐号页面
            if (pushInfo.conv_type == 3) {
                AccountInfo accountInfo = (AccountInfo) OfficialAccountConfigManager.getInstance().getSystemUserIdMap().get(pushInfo.from_ucid);
                if (accountInfo != null) {
                    ChatUiSdk.getChatJumpActivityDependency().jumpToSystemAccountActivity(context, accountInfo, null, pushInfo.conv_id);
                    return true;
                }
            }
            Map<String, String> param = new HashMap<>(1);
            param.put(PARAM_PORT, "im_outpush");
            Bundle bundle = ChatFragment.buildIntentExtras(JsonUtil.toJson(param))
                    .convInfo(pushInfo.conv_id, pushInfo.conv_type, null)
                    .redirect(pushInfo.redirect_url, pushInfo.redirect_scheme)
                    .scrollToMsg(pushInfo.msg_id)
                    .get();
            Intent intent = new Intent(context, ChatActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
            // start the chat page.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Shows the mark-abnormal dialog from the uiModel JSON. Because && binds tighter than ||, it
     * returns early when the context is null or when both the model text and the message are
     * missing.
     */
    private static void showMarkAbnormalUserDialog(Context context, long convId, Msg msg, String uiModelStr, NotifyCallback callback) {
        if (context == null || TextUtils.isEmpty(uiModelStr) && msg == null) {
            return;
        }
        DialogUiModel dialogUiModel = JsonUtil.fromJson(uiModelStr, DialogUiModel.class);
        if (dialogUiModel == null) {
            return;
        }
        // Filled with the peer's ucid only when fetchConvDetail answers; until then, or if the
        // peer is unknown or the fetch fails, the statistics calls receive an empty string.
        StringBuilder sb = new StringBuilder();
        IM.getInstance().fetchConvDetail(convId, new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean convBean) {
                ShortUserInfo peerUserInfo = ConvUiHelper.getPeerInfo(convBean);
                if (peerUserInfo == null) {
                    return;
                }
                sb.append(peerUserInfo.ucid);
            }

            @Override
            public void onError(IMException e) {

            }
        });
        // The listener reports the submit to the server through the confirm scheme and logs
        // statistics; a check change only logs.
        MarkAbnormalUserDialog.MarkAbnormalUserListener listener = new MarkAbnormalUserDialog.MarkAbnormalUserListener() {
            @Override
            public void markAbnormalUser(String confirmScheme, List<String> abnormalTypeLabels, String other, String otherText) {
                if (TextUtils.isEmpty(confirmScheme)) {
                    return;
                }
                MarkAbnormalUserParamBean paramBean = new MarkAbnormalUserParamBean(abnormalTypeLabels, other, otherText);
                // The submit goes back through requestCardServer, so it needs the message; the
                // confirm scheme gets the encoded choices appended.
                requestCardServer(context, convId, msg, buildMarkAbnormalUserCallBackScheme(confirmScheme, paramBean), callback);
                // The selected labels are joined with commas, for example ["A","B"] gives "A,B";
                // an empty list gives null.
                String checkedLabels = CollectionUtils.isEmpty(abnormalTypeLabels) ? null : TextUtils.join(",", abnormalTypeLabels);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onMarkAbnormalUserDialogSubmit(convId, checkedLabels, other, sb.toString());
            }

            @Override
            public void onFunctionCheckChanged(String function, boolean shield) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onMarkAbnormalUserDialogSheild(convId, shield, sb.toString());
            }
        };
        MarkAbnormalUserDialog markAbnormalUserDialog = new MarkAbnormalUserDialog(context, dialogUiModel, listener);
        // Cancelling the dialog reports a close event for the conversation, and exposure is
        // reported right after show.
        markAbnormalUserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onMarkAbnormalUserDialogClose(convId);
            }
        });
        markAbnormalUserDialog.show();
        ChatUiSdk.getChatStatisticalAnalysisDependency().onMarkAbnormalUserDialogExposure(convId);
    }

    /**
     * Opens the user card page; the conversation id is -1 when the parameter is missing or not a
     * number, and a parse failure is only logged.
     */
    private static void gotoUserCard(Context context, Uri uri) {
        String convIdStr = uri.getQueryParameter(PARAM_CONVID);
        long convId = -1;
        if (!TextUtils.isEmpty(convIdStr)) {
            try {
                convId = Long.parseLong(convIdStr);
            } catch (Exception e) {
                Logg.d(TAG, "gotoUserCard convId parse error ", e);
            }
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToUserCardDetailActivity(context, convId);
    }


    /**
     * Updates a user's remark only when both ucid and remark are non-blank.
     */
    private static void updateUserRemark(Uri uri) {
        String ucid = uri.getQueryParameter(PARAM_UCID);
        String remarkName = uri.getQueryParameter(PARAM_REMARK);
        if (StringUtil.isBlanks(ucid) || StringUtil.isBlanks(remarkName)) {
            return;
        }
        ChatUiSdk.updateUserRemark(ucid, remarkName);
    }

    /**
     * Opens the tag page only when the conversation id parses and customerUcid is non-empty; a
     * missing or non-numeric convId logs and returns.
     */
    private static void gotoSetUserTagPage(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        String userId = uri.getQueryParameter(PARAM_USER_ID);
        long convIdStr;
        try {
            convIdStr = Long.parseLong(uri.getQueryParameter(PARAM_CONVID));
        } catch (Exception e) {
            Logg.e(TAG, "convid id为 空 ", e);
            return;
        }
        if (!TextUtils.isEmpty(userId)) {
            context.startActivity(CommonConvSetTagActivity.getStartIntent(context, userId, convIdStr));
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
     * blank test uses the trimmed number, but the untrimmed one is put into the tel: URI.
     */
    public static void doPhoneCall(Context context, String phoneNumber){
        if (!TextUtils.isEmpty(StringUtil.trim(phoneNumber))) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        }
    }

    /**
     * The uri argument is unused by these helpers.
     */
    private static void gotoContactsGroupChat(Context context, Uri uri) {
        // Each contacts helper differs only in the flag passed to gotoContactsPage; the all-group
        // helper starts AllGroupActivity instead.
        ContactsListActivity.gotoContactsPage(context, ContactsListActivity.FLAG_CONV_GROUP);
    }

    private static void gotoContactsSubscription(Context context, Uri uri) {
        ContactsListActivity.gotoContactsPage(context, ContactsListActivity.FLAG_SUBSCRIPTION);
    }

    private static void gotoContactsLabel(Context context, Uri uri) {
        ContactsListActivity.gotoContactsPage(context, ContactsListActivity.FLAG_CONV_LABEL);
    }

    private static void gotoContactsColleauge(Context context, Uri uri) {
        ContactsListActivity.gotoContactsPage(context, ContactsListActivity.FLAG_CONV_COLLEAGUES);
    }

    private static void gotoContactsAllGroup(Context context, Uri uri) {
        context.startActivity(AllGroupActivity.getStartIntent(context));
    }

    /**
     * Reads the call click fields from the query and passes them to CallMgr; missing values arrive
     * as null and endCall as false.
     */
    private static void voipUiUpload(Context context, Uri uri) {
        String targetCallId = uri.getQueryParameter(PARAM_CALLID);
        String targetUrl = uri.getQueryParameter(PARAM_TARGETSCHEME);
        String targetButtonId = uri.getQueryParameter(PARAM_BUTTONID);
        String targetHint = uri.getQueryParameter(PARAM_HINT);
        boolean endCall = Boolean.parseBoolean(uri.getQueryParameter(PARAM_ENDCALL));
        CallMgr.getInstance().uploadUiClick(context, targetCallId, targetButtonId, targetHint, targetUrl, endCall);
    }

    /**
     * Builds a non-cancelable alert from the query keys title, subtitle, leftButton, rightButton,
     * clickEventId, exposureEventId and showClose; each button's JSON gives its text and the
     * action run on click.
     */
    private static void showAlertDialog(final Context context, long convId, final Msg msg, Uri uri, NotifyCallback callback) {
        String title = uri.getQueryParameter("title");
        String message = uri.getQueryParameter("subtitle");
        String negativeAction = uri.getQueryParameter("leftButton");
        String positiveAction = uri.getQueryParameter("rightButton");
        String eventId = uri.getQueryParameter("clickEventId");
        String exposureEventId = uri.getQueryParameter("exposureEventId");
        boolean showClose = Boolean.parseBoolean(uri.getQueryParameter("showClose"));
        final CardButtonBean negativeButton = JsonUtil.fromJson(negativeAction, CardButtonBean.class);
        final CardButtonBean positiveButton = JsonUtil.fromJson(positiveAction, CardButtonBean.class);
        // A button whose JSON is missing or has no text gets an empty label, and the check below
        // then leaves that button out.
        String negative = negativeButton == null ? "" : negativeButton.text;
        String positive = positiveButton == null ? "" : positiveButton.text;
        MyAlertDialog dialog = new MyAlertDialog(context)
                .setIsCancelable(false)
                .setSubTitle(title)
                .setMessage(message)
                .setCloseIcon(showClose, new View.OnClickListener() {
                    @SuppressWarnings("ConstantConditions")
                    public void onClick(View v) {
                        // When the analytics bridge returns 1 the click is not handled further;
                        // otherwise a close click is logged only when a click event id was given.
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }

                        if (!TextUtils.isEmpty(eventId)) {
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onShowDialogItemClick(eventId,
                                    "close", "close");
                        }
                    }
                });
        if (!TextUtils.isEmpty(negative)) {
            dialog.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                        return;
                    }

                    // The button action re-enters handUrlSchemeClick with the same message and
                    // callback, so it may lead to another dialog, a card request or a page.
                    handUrlSchemeClick(context, msg, negativeButton.action, callback);
                    if (!TextUtils.isEmpty(eventId)) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onShowDialogItemClick(eventId,
                                negative, negativeButton.action);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(positive)) {
            dialog.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                        return;
                    }

                    handUrlSchemeClick(context, msg, positiveButton.action, callback);
                    if (!TextUtils.isEmpty(eventId)) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onShowDialogItemClick(eventId,
                                positive, positiveButton.action);
                    }
                }
            });
        }
        dialog.show();
        // Exposure is reported after show, with the full URL, only when an exposure event id is
        // present.
        if (!TextUtils.isEmpty(exposureEventId)) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAlertDialogExposure(exposureEventId, uri.toString());
        }
    }

    /**
     * Shows a bottom menu whose items come from the menu JSON array of buttons; an empty or
     * unparsable list logs and shows nothing.
     */
    private static void showDialog(Context context, long convId, final Msg msg, Uri uri) {
        String title = uri.getQueryParameter(PARAM_MENU_TITLE);
        String menu = uri.getQueryParameter(PARAM_MENU);
        String eventId = uri.getQueryParameter(PARAM_EVENTID);
        List<CardButtonBean> buttons = JsonUtil.fromJson(menu,
                new TypeToken<List<CardButtonBean>>() {
                }.getType());
        if (CollectionUtils.isEmpty(buttons)) {
            Logg.e(TAG, "dialog menu is empty");
            return;
        }
        BottomDialog.BaseDialogListAdapter<CardButtonBean> adapter = new BottomDialog.BaseDialogListAdapter<CardButtonBean>(context) {
            @Override
            protected String getItemData(CardButtonBean cardButtonBean) {
                return cardButtonBean.text;
            }
        };
        // The adapter created above is returned from initAdapter, so items display each button's
        // text.
        final BottomDialog<CardButtonBean> dialog = new BottomDialog<CardButtonBean>(context, title, buttons, -1) {
            @Override
            protected BaseDialogListAdapter<CardButtonBean> initAdapter() {
                return adapter;
            }
        };
        dialog.setHeightWrapContent(true);
        // The cancel entry logs its own click, when an event id is present, with a null action,
        // then dismisses.
        dialog.setmBottomTextView(context.getResources().getString(R.string.chatui_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }

                if (!TextUtils.isEmpty(eventId)) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onShowDialogItemClick(eventId,
                            context.getResources().getString(R.string.chatui_cancel), null);
                }
                dialog.dismiss();
            }
        });
        dialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<CardButtonBean>() {
            @Override
            public void onItemClick(int position, CardButtonBean cardButtonBean, View view) {
                //监听点击事件
                handUrlSchemeClick(context, msg, cardButtonBean.action, null);
                // Statistics are logged after the action runs, and the dialog is dismissed
                // whatever the action did.
                if (!TextUtils.isEmpty(eventId)) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onShowDialogItemClick(eventId,
                            cardButtonBean.text, cardButtonBean.action);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Always joins with '&', so confirmScheme is expected to already contain a query string. The
     * JSON is URL encoded as the query value.
     */
    private static String buildMarkAbnormalUserCallBackScheme(String confirmScheme, MarkAbnormalUserParamBean paramBean) {
        StringBuilder sb = new StringBuilder(confirmScheme);
        sb.append('&')
                .append("param")
                .append('=')
                .append(Uri.encode(JsonUtil.toJson(paramBean)));
        return sb.toString();
    }

    /**
     * True only for host "ljim" and path /showEvaluationDialog; the interceptor has no case for
     * this path, so callers use this test to detect it.
     */
    public static boolean isShowEvaluationScheme(String targetScheme) {
        if (TextUtils.isEmpty(targetScheme)) {
            return false;
        }
        Uri uri = Uri.parse(targetScheme);
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        if (!uri.getScheme().startsWith(SCHEME_CYDETEC) && !uri.getScheme().startsWith(SCHEME_LIANJIAIM)) {
            return false;
        }
        final String host = uri.getHost();
        final String path = uri.getPath();
        if (!TextUtils.equals(host, HOST_LJIM)) {
            return false;
        }
        if (!TextUtils.equals(path, PATH_SHOW_EVALUATION_DIALOG)) {
            return false;
        }
        return true;
    }

    /**
     * Cancels an amplify request, asking first when the message arrived recently and the context
     * is an Activity.
     */
    private static void jumpConcelAmplify(final Context context,
                                          final long convId,
                                          final long receiptTime) {
        Logg.i(TAG, "PATH_AMPLIFY");
        long currentTime = System.currentTimeMillis();
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        //30秒内弹窗确认，否则直接请求取消
        if (activity != null && currentTime - receiptTime <= 30000) {
            new AmplifyConcelDialog(activity, convId).show();
        } else {
            // The request runs on the IM scheduler and the reply is handled on the main thread; a
            // non-zero errno or an empty message shows nothing.
            IMNetManager.getInstance().createApi(AmplifyApi.class).concelAmplify(convId)
                    .subscribeOn(IMExecutor.getIMScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResponse<ChatDataInfo>>() {
                        @Override
                        public void call(BaseResponse<ChatDataInfo> response) {
                            if (response == null || response.errno != 0) {
                                return;
                            }
                            ChatDataInfo data = response.data;
                            if (data == null || TextUtils.isEmpty(data.msg)) {
                                return;
                            }
                            ToastUtil.toast(context, data.msg);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A network failure is only logged; the user sees no toast.
                            Logg.i(TAG, "blockUser error :", throwable);
                        }
                    });
        }
    }

    /**
     * Opens a chat with a user, optionally with one prefilled message or a list of them; any
     * exception in parsing or the jump is logged and returns false.
     */
    private static boolean gotoChat(Context context, Uri uri) {
        try {
            Set<String> parameterNames = uri.getQueryParameterNames();
            String ucid = null, userName = null, source = null, msgListStr = null, convTypeStr = null;
            Integer msgType = null;
            String msgPayload = null;
            // Only known keys are read; getQueryParameter returns the first value when a key
            // repeats.
            for (String key : parameterNames) {
                switch (key) {
                    case PARAM_UCID:
                        ucid = uri.getQueryParameter(key);
                        break;
                    case PARAM_USERNAME:
                        userName = uri.getQueryParameter(key);
                        break;
                    case PARAM_MSGTYPE:
                        // A non-numeric msgType throws, which ends the method in the outer catch,
                        // so no chat opens.
                        msgType = Integer.parseInt(uri.getQueryParameter(key));
                        break;
                    case PARAM_MSGPAYLOAD:
                        msgPayload = uri.getQueryParameter(key);
                        break;
                    case PARAM_SOURCE:
                        source = uri.getQueryParameter(key);
                        break;
                    case PARAM_MSG_LIST:
                        msgListStr = uri.getQueryParameter(key);
                        break;
                    case PARAM_CONV_TYPE:
                        convTypeStr = uri.getQueryParameter(key);
                        break;
                }
            }
            // The conversation type defaults to 1 when absent; a non-numeric value throws and is
            // caught below.
            int convType = 1;
            if (!TextUtils.isEmpty(convTypeStr)) {
                convType = Integer.valueOf(convTypeStr);
            }
            // Without a ucid no chat opens, yet true is returned, unlike the successful jump which
            // returns false.
            if (TextUtils.isEmpty(ucid)) {
                Logg.e(TAG, "gotochat error cased by ucid is null...");
                return true;
            }
            IChatFragmentErtrasBuilderActions actions;
            // A non-empty source is passed as the extras string; otherwise the no-argument builder
            // is used.
            if (!TextUtils.isEmpty(source)) {
                actions = ChatFragment.buildIntentExtras(source).userWithConvType(ucid, userName, convType);
            } else {
                actions = ChatFragment.buildIntentExtras().userWithConvType(ucid, userName, convType);
            }
            // A single message needs both msgType and a non-empty payload and takes precedence
            // over msgList.
            if (msgType != null && !TextUtils.isEmpty(msgPayload)) {
                actions.msg(msgType.intValue(), msgPayload);
            } else if (!TextUtils.isEmpty(msgListStr)) {
                Type type = new TypeToken<List<SimpleMsg>>() {
                }.getType();
                List<SimpleMsg> msgList = null;
                try {
                    msgList = JsonUtil.fromJson(msgListStr, type);
                } catch (JsonSyntaxException e) {
                    Logg.e(TAG, "gotochatv2 msgList json parse error");
                }
                // A list that fails to parse or is empty stops the jump, so no chat opens.
                if (msgList == null || msgList.size() == 0) {
                    Logg.e(TAG, "sendMsgList parse error");
                    return true;
                }
                // The types and payloads are kept in two lists at matching indexes, so item i of
                // each belongs to the same message.
                List<Integer> msgTypeList = new ArrayList<>(msgList.size());
                List<String> msgPayLoadList = new ArrayList<>(msgList.size());
                for (SimpleMsg msg : msgList) {
                    msgTypeList.add(msg.msgType);
                    msgPayLoadList.add(msg.msgPayload);
                }
                actions.msg(msgTypeList, msgPayLoadList);
            }
            ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, actions.get());
            return false;
        } catch (Exception e) {
            Logg.e(TAG, "interceptUrlSchemeInSDK error:", e);
        }
        return false;
    }

    /**
     * Sends the encoded URL with the conversation and message id to the card API, refreshes stored
     * card configs from the reply, then notifies the callback and runs any follow-up action.
     * Nothing happens without a message.
     */
    public static void requestCardServer(Context context, long convId, final Msg msg, String uriStr,
                                         final NotifyCallback callback) {
        if (msg == null) {
            return;
        }
        IMNetManager.getInstance().getMsgApi()
                .fetchUniversalCard(convId, msg.getMsgId(), Uri.encode(uriStr))
                .map(new Func1<BaseResponse<UniversalCardBean>, UniversalCardBean>() {
                    @Override
                    public UniversalCardBean call(BaseResponse<UniversalCardBean> response) {
                        if (response == null) {
                            return null;
                        }
                        if (response.errno != 0) {
                            return null;
                        }
                        // Every failure case maps to null, which still reaches the subscriber, so
                        // the callback receives null.
                        if (response.data == null || msg == null) {
                            return null;
                        }
                        //用新的卡片数据更新本地卡片配置
                        UniversalCardMsgBean cardMsg = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                        UniversalCardBean cardBean = response.data;
                        String scheme = cardMsg.scheme;
                        List<MsgCardConfig> msgCardConfigs = DBManager.getInstance()
                                .getMsgCardConfigDaoHelper().queryMsgCardConfigs(convId, scheme);
                        // Each matching config takes the new card's id, flags, UI model, schemes
                        // and expiry, with its update time set to the local calibrated time, and
                        // all are written back together.
                        for (MsgCardConfig config : msgCardConfigs) {
                            config.setCardId(cardBean.cardID);
                            config.setForwardable(cardBean.forwardable);
                            config.setWithdraw(cardBean.withdraw);
                            config.setUiModel(cardBean.uiModel.toString());
                            config.setWebScheme(cardBean.webScheme);
                            config.setNativeScheme(cardBean.nativeScheme);
                            config.setExpiresTime(cardBean.expiresTime);
                            config.setUndateTime(IMManager.getInstance().getLocalCalibrationTime());
                        }
                        DBManager.getInstance().getMsgCardConfigDaoHelper().insertMsgCardConfigs(msgCardConfigs);
                        return cardBean;
                    }
                })
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UniversalCardBean>() {
                    @Override
                    public void call(UniversalCardBean cardBean) {
                        if (callback != null) {
                            callback.notifyUpdate(cardBean);
                        }
                        // A returned action URL is handled again with the same message and a null
                        // callback, so it cannot notify the original caller twice.
                        if (cardBean != null && !TextUtils.isEmpty(cardBean.action)) {
                            SchemeUtil.handUrlSchemeClick(context, msg, cardBean.action, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the callback is not called, so the caller gets no update.
                        Logg.e(TAG, "fetchUniversalCard error", throwable);
                    }
                });
    }

    /**
     * Like requestCardServer, but stores the returned card JSON in the message's attributes as
     * cardData and updates the local message; on error it also shows a no-network toast.
     */
    public static void requestCardServerForExpand(Context context, long convId, final Msg msg, String uri,
                                                  final NotifyCallback callback) {
        if (msg == null) {
            return;
        }
        IMNetManager.getInstance().getMsgApi()
                .fetchUniversalCard(convId, msg.getMsgId(), Uri.encode(uri))
                .map(new Func1<BaseResponse<UniversalCardBean>, UniversalCardBean>() {
                    @Override
                    public UniversalCardBean call(BaseResponse<UniversalCardBean> response) {
                        if (response == null) {
                            return null;
                        }
                        if (response.errno != 0) {
                            return null;
                        }
                        if (response.data == null || msg == null) {
                            return null;
                        }
                        // When the message attributes do not parse, null is returned and nothing
                        // is stored.
                        BaseMsgAttrBean attr = JsonUtil.fromJson(msg.getMsgAttr(), BaseMsgAttrBean.class);
                        if (attr == null) {
                            return null;
                        }
                        UniversalCardBean cardBean = response.data;
                        attr.cardData = JsonUtil.toJson(cardBean);
                        msg.setMsgAttr(JsonUtil.toJson(attr));
                        DBManager.getInstance().getMsgDaoHelper().updateLocalMsg(msg);
                        return cardBean;
                    }
                })
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UniversalCardBean>() {
                    @Override
                    public void call(UniversalCardBean cardBean) {
                        if (callback != null) {
                            callback.notifyUpdate(cardBean);
                        }
                        if (cardBean != null && !TextUtils.isEmpty(cardBean.action)) {
                            SchemeUtil.handUrlSchemeClick(context, msg, cardBean.action, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.toast(context, R.string.chatui_chat_top_bar_no_network_tip);
                        Logg.e(TAG, "fetchUniversalCard error", throwable);
                    }
                });
    }

    /**
     * Posts the encoded URL to the business action API and runs any returned action URL; a
     * non-zero errno shows the server error text as a toast.
     */
    private static void sendActionServer(final Context context, long convId, String uri) {
        IMNetManager.getInstance().createApi(BizActionApi.class).sendAction(convId, Uri.encode(uri))
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<BizActionResult>>() {
                    @Override
                    public void call(BaseResponse<BizActionResult> response) {
                        if (response == null) {
                            return;
                        }
                        if (response.errno != 0) {
                            Logg.i(TAG, "sendAction : " + response.error);
                            ToastUtil.toast(context, response.error);
                            return;
                        }
                        BizActionResult result = response.data;
                        if (result == null) {
                            Logg.e(TAG, "sendAction actionResult is null");
                            return;
                        }
                        if (!TextUtils.isEmpty(result.action)) {
                            Logg.i(TAG, "sendAction action=" + result.action);
                            // The follow-up uses the conversation id overload without the message,
                            // so message-dependent handlers do nothing.
                            SchemeUtil.handUrlSchemeClick(context, convId, result.action);
                        } else {
                            Logg.e(TAG, "sendAction action is null");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "sendAction error", throwable);
                        // Any transport failure shows a generic network error toast.
                        ToastUtil.toast(context, context.getString(R.string.chatui_network_error));
                    }
                });
    }

    /**
     * Returns the Subscription so the caller can unsubscribe; the request runs on a scheduler
     * built from the IM executor.
     */
    public static Subscription requestNotifyCallback(final Context context, String uiModel,
                                                     String uiCommand, final NotifyCallback callback) {
        return IMNetManager.getInstance().createApi(UiControllerApi.class)
                .uiCommandNotifyCallback(uiModel, uiCommand)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<NotifyCallbackInfo>>() {
                    @Override
                    public void call(BaseResponse<NotifyCallbackInfo> response) {
                        // On failure the toast and action from the reply are still used when data
                        // is present, but the callback always receives null.
                        if (response == null || response.errno != 0 || response.data == null) {
                            Logg.e(TAG, "requestNotifyCallback response error");
                            if (response != null && response.data != null) {
                                if (!TextUtils.isEmpty(response.data.show_response)) {
                                    ToastUtil.toast(ContextHolder.appContext(), response.data.show_response);
                                }
                                if (!TextUtils.isEmpty(response.data.action_url)) {
                                    // Follow-up action URLs are handled with conversation id 0, so
                                    // they are not tied to any conversation.
                                    handUrlSchemeClick(context, 0, response.data.action_url);
                                }
                            }
                            if (callback != null) {
                                callback.notifyUpdate(null);
                            }
                            return;
                        }
                        if (!TextUtils.isEmpty(response.data.show_response)) {
                            ToastUtil.toast(ContextHolder.appContext(), response.data.show_response);
                        }
                        if (!TextUtils.isEmpty(response.data.action_url)) {
                            handUrlSchemeClick(context, 0, response.data.action_url);
                        }
                        if (callback != null) {
                            UpdatePartialUiCmdBean cmdBean = null;
                            // A top bar callback carries its own command bean, which is added to
                            // the response bean; other callbacks get a null command bean.
                            if (callback instanceof TopBarNewLayout.TopBarNotifyCallback) {
                                cmdBean = ((TopBarNewLayout.TopBarNotifyCallback) callback).cmdBean;
                            }
                            callback.notifyUpdate(new UiNotifyResponseCallbackBean(response.data, cmdBean));
                        }
                        Logg.i(TAG, "requestNotifyCallback success");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "requestNotifyCallback error:", throwable);
                        if (callback != null) {
                            callback.notifyUpdate(null);
                        }
                    }
                });
    }

    /**
     * Opens the account conversation detail page for the given ucid, which here is the message
     * sender.
     */
    private static void gotoAccountConvSetting(Context context, String ucid) {
        context.startActivity(AccountConvDetailActivity.getStartIntent(context, ucid));
    }
}
