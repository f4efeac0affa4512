/*
 * Turns taps and long presses on chat message rows into actions. A tap is routed by message type
 * to a handler that parses the message's JSON content into a bean and, when the needed fields are
 * present, opens a screen through the jump dependency or starts a call through the CallMgr
 * singleton. A long press first builds a list of MenuItem objects: each switch method decides
 * whether an entry applies and the matching build method creates it. The list is then shown in a
 * dialog whose item clicks forward to the chosen entry's listener. Analytics events go to the
 * statistical dependency held by ChatUiSdk.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.ScheduleCardBean;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.component.location.LocationBean;
import com.cydetec.sdk.chatui.component.location.LocationDetailMapActivity;
import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.component.voip.bean.AVVersionBean;
import com.cydetec.sdk.chatui.component.voip.bean.BizDataBean;
import com.cydetec.sdk.chatui.component.voip.bean.BizSrcBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionCache;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.emoticon.EmoticonManager;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.CollectEmoticonEvent;
import com.cydetec.sdk.chatui.conv.chat.event.StickMessageTopEvent;
import com.cydetec.sdk.chatui.conv.chat.gallery.ChatImageBrowseActivity;
import com.cydetec.sdk.chatui.conv.chat.speechinput.SpeechInputHelper;
import com.cydetec.sdk.chatui.conv.net.response.ChatFunctionInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.bean.msg.CommonStaticImageTextCardBean;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.bean.msg.LocationMsgBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.bean.msg.SecretCardMsgBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.param.MsgItemType;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of the message-operation hooks. Most per-type handlers and menu switches
 * are protected, so a subclass can change one message type or menu entry and inherit the rest.
 */
public class DefaultChatMsgOperationDependency implements IChatMsgOperationDependency {
    private static final String TAG = "DefaultChatMsgOperationDependency";

    /**
     * Withdraw window in milliseconds: 2 * 60 * 1000 = 120000, which is two minutes.
     * switchWithdrawMenu compares the time since sending against it.
     */
    public static final int MAX_WITHDRAW_INTERVAL = 2 * 60 * 1000;

    @Override
    public void onMsgClick(final Context context, final ConvBean convBean, final Msg msg, View view) {
        final int msgType = msg.getMsgType();
        // Some cases use MsgItemType constants and others use bare numbers (1, 2, 3, 5, 6, 7). Any
        // type with no case falls through with no action apart from the analytics call below.
        switch (msgType) {
            case MsgItemType.MESSAGE_LOCATION:
                onLocationMsgClicked(context, convBean, msg);
                break;
            case MsgItemType.MESSAGE_VIDEO:
                onVideoMsgClicked(context, convBean, msg);
                break;
            case MsgItemType.MESSAGE_FILE:
                onFileMsgClicked(context, convBean, msg);
                break;
            case MsgItemType.MESSAGE_URL_CARD:
                onUrlCardMsgClicked(context, convBean, msg);
                break;
            case 1:
                onSecondHandHouseCardMsgClicked(context, convBean, msg);
                break;
            case 2:
                onSecondHandHouseOnlineDaikanCardMsgClicked(context, convBean, msg);
                break;
            case 3:
                // While CallMgr reports a busy state, type 3 cards only show a toast and
                // onSecondHandHouseRushiDaikanCardMsgClicked is not reached.
                if(CallMgr.getInstance().isBusyState()) {
                    ToastUtil.toast(context, R.string.chatui_voice_call_dialing_not_allow);
                } else {
                    onSecondHandHouseRushiDaikanCardMsgClicked(context, convBean, msg);
                }
                break;
            case 6:
                onNewHouseCardMsgClicked(context, convBean, msg);
                break;
            case 7:
                onCommunityCardMsgClicked(context, convBean, msg);
                break;
            case 5:
                onScheduleCardMsgClicked(context, convBean, msg);
                break;
            case MsgItemType.MESSAGE_PUBLIC_EYE_PUBLIC_CARD:
                onPublicCardMsgClicked(context, convBean, msg);
                break;
            case MsgItemType.MESSAGE_PUBLIC_EYE_SECRET_CARD:
                onSecretCardMsgClicked(context, convBean, msg);
                break;
            case MsgItemType.MESSAGE_NEW_UNIVERSAL_CARD:
                onStaticUniversalCardMsgClicked(context, convBean, msg);
                break;
            case MsgItemType.MESSAGE_VOICE_CALL:
                //语音电话通话结束消息
                onRtcCallMsgClicked(context, convBean, msg, null);
                break;
            case MsgItemType.MESSAGE_VIDEO_CALL:
                //视频电话通话结束消息
                onRtcCallMsgClicked(context, convBean, msg, "video_call");
                onCommonStaticImageTextCardClicked(context, convBean, msg);
                break;
            case MsgItemType.MESSAGE_COMMON_STATIC_IMAGE_TEXT_CARD:
                onCommonStaticImageTextCardClicked(context, convBean, msg);
                break;
            case MsgItemType.MESSAGE_UNIVERSAL_CARD:
                onUniversalCardMsgClicked(context, convBean, msg);
                break;
        }
        // Runs after the switch for every tapped message, whether or not a handler matched or
        // returned early.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgItemClickEvent(msg, convBean);
    }

    protected void onLocationMsgClicked(Context context, ConvBean convBean, Msg msg) {
        // The network check comes before the null checks. With no connection, the user gets a
        // toast even when the message itself is unusable.
        if (!NetworkUtil.isConnected(context)){
            ToastUtil.toast(context, R.string.chatui_chat_top_bar_no_network_tip);
            return;
        }
        if (context == null || convBean == null || msg == null) {
            return;
        }
        LocationMsgBean locationMsgBean = JsonUtil.fromJson(msg.getMsgContent(), LocationMsgBean.class);
        if (locationMsgBean==null){
            return;
        }
        // Copies the parsed location field by field into the bean the map screen expects. Note
        // that the message's lon becomes the bean's lng.
        LocationBean locationBean = new LocationBean();
        locationBean.name = locationMsgBean.name;
        locationBean.address = locationMsgBean.address;
        locationBean.city = locationMsgBean.city;
        locationBean.province = locationMsgBean.province;
        locationBean.district = locationMsgBean.district;
        locationBean.lng = locationMsgBean.lon;
        locationBean.lat = locationMsgBean.lat;
        // The map level travels alongside the location in the extras built by
        // LocationDetailMapActivity, so both must be set before the activity starts.
        Bundle extras = LocationDetailMapActivity.buildIntentExtras(locationMsgBean.level, locationBean);
        Intent intent = new Intent(context, LocationDetailMapActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    private void onRtcCallMsgClicked(Context context, ConvBean convBean, Msg msg, String rtcType) {
        if (context == null || convBean == null || msg == null) {
            return;
        }
        CallMgr callMgr = CallMgr.getInstance();
        // A call is already in progress. makeCall is invoked with null arguments here rather than
        // building a request, and the method then stops.
        if(callMgr.isBusyState()) {
            //有其他通话进行时，拨打电话失败，弹出提示
            callMgr.makeCall(null, null);
            return;
        }
        // Dialing only goes ahead when the conversation's cached function list allows a call for
        // this path. getSchemePath turns a null rtcType into /voicecall and "video_call" into
        // /videocall.
        if(onCanRtcCall(context,convBean, getSchemePath(rtcType))) {
            ShortUserInfo receiver = ConvUiHelper.getPeerInfo(convBean);
            BizSrcBean bizSrcBean = new BizSrcBean();
            bizSrcBean.port = "im_plus_menu";
            // The AV library version is wrapped only when the RTC dependency returns one;
            // otherwise null is passed. The caller is the local user, the callee comes from the
            // conversation's peer info, and the source port is fixed to "im_plus_menu".
            DialingRequestBean requestBean = new DialingRequestBean(ChatUiSdk.getChatRtcDependency().getAVLibVersion() == null ? null : new AVVersionBean(ChatUiSdk.getChatRtcDependency().getAVLibVersion()), ChatUiSdk.getMyInfo().userId, receiver.ucid, receiver.avatar, receiver.name, rtcType, bizSrcBean, new BizDataBean());
            CallMgr.getInstance().makeCall(requestBean, null);
        }
    }

    private String getSchemePath(String rtcType) {
        // Defaults to the voice path. Only the exact string "video_call" switches it: for example,
        // rtcType null gives "/voicecall" and "video_call" gives "/videocall".
        String path = "/voicecall";
        if (TextUtils.equals(rtcType, "video_call")) {
            path = "/videocall";
        }
        return path;
    }

    private boolean onCanRtcCall(Context context, ConvBean convBean, String schemePath) {
        // Returns false when no function list is cached for this conversation. Otherwise it visits
        // each entry and sets the flag once per pass, so a later entry can overwrite what an
        // earlier one set.
        boolean canCall = false;
        // The function cache is keyed by the conversation id written as a decimal string.
        ChatFunctionInfo cache = ChatFunctionCache.get().get(Long.toString(convBean.convId));
        if (cache != null) {
            for (ChatFunctionItem item : cache.funcList) {
                // Only entries whose funcType is 11 are considered; all others are skipped.
                if(item.funcType != 11)
                    continue;
                String schemeUrl = item.url;
                Uri uri = Uri.parse(schemeUrl);
                String scheme = uri.getScheme();
                if(!scheme.startsWith("cydetec")) {
                    canCall = false;
                }
                String host = uri.getHost();
                if(StringUtil.isBlanks(host)){
                    canCall = false;
                }
                String path = uri.getPath();
                // The path check runs last in each pass. A path equal to the requested one, or
                // equal to "/rtccall", sets the flag to true even if the scheme or host checks
                // above cleared it.
                if(TextUtils.equals(path, schemePath) || TextUtils.equals("/rtccall", path)){
                    canCall = true;
                }
            }
        }
        return canCall;
    }

    protected void onVideoMsgClicked(Context context, ConvBean convBean, Msg msg) {
        if (context == null || convBean == null || msg == null) {
            return;
        }
        VideoMsgBean videoMsgBean = JsonUtil.fromJson(msg.getMsgContent(), VideoMsgBean.class);
        // Both the video URL and the thumbnail URL must be non-empty. switchTranspondMenu applies
        // the same test, so a video that cannot be played cannot be forwarded either.
        if (videoMsgBean == null || TextUtils.isEmpty(videoMsgBean.url) || TextUtils.isEmpty(videoMsgBean.thumbnail_url)) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToVideoPlayActivity(context, convBean, videoMsgBean);
    }

    protected void onFileMsgClicked(Context context, ConvBean convBean, Msg msg) {
        // There are no null checks on the arguments here. Only a parsed bean with a non-empty
        // previewUrl opens the web page, and the file name is used as the page title.
        FileMsgBean fileMsgBean = JsonUtil.fromJson(msg.getMsgContent(), FileMsgBean.class);
        if (fileMsgBean != null && !TextUtils.isEmpty(fileMsgBean.previewUrl)) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, fileMsgBean.name, fileMsgBean.previewUrl);
        }
    }

    protected void onUrlCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        // Opens the card's URL in the common web page, titled with the card title. Nothing happens
        // when parsing fails or the URL is empty.
        UrlCardBean urlCardBean = JsonUtil.fromJson(msg.getMsgContent(), UrlCardBean.class);
        if (urlCardBean != null && !TextUtils.isEmpty(urlCardBean.url)) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, urlCardBean.title, urlCardBean.url);
        }
    }

    /**
     * Does nothing in this class. Type 1 taps end here unless a subclass overrides this method.
     */
    protected void onSecondHandHouseCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
    }

    protected void onSecondHandHouseOnlineDaikanCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        // Parses the same SecondHandHouseCardBean as the Rushi variant and opens its schemeUrl in
        // the VR web page when that URL is non-empty.
        SecondHandHouseCardBean secondHandHouseCardBean = JsonUtil.fromJson(msg.getMsgContent(), SecondHandHouseCardBean.class);
        if (secondHandHouseCardBean != null && !TextUtils.isEmpty(secondHandHouseCardBean.schemeUrl)) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToVRWebActivity(context, secondHandHouseCardBean.schemeUrl);
        }
    }

    protected void onSecondHandHouseRushiDaikanCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        // Reached only when CallMgr is not busy (see onMsgClick). The body is otherwise the same
        // as the online variant above.
        SecondHandHouseCardBean secondHandHouseCardBean = JsonUtil.fromJson(msg.getMsgContent(), SecondHandHouseCardBean.class);
        if (secondHandHouseCardBean != null && !TextUtils.isEmpty(secondHandHouseCardBean.schemeUrl)) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToVRWebActivity(context, secondHandHouseCardBean.schemeUrl);
        }
    }

    /**
     * Does nothing in this class. Type 6 taps end here unless a subclass overrides it.
     */
    protected void onNewHouseCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
    }

    /**
     * Does nothing in this class. Type 7 taps end here unless a subclass overrides it.
     */
    protected void onCommunityCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
    }

    protected void onScheduleCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        // Opens the schedule's shareUrl, titled with the schedule title, only when shareUrl is
        // non-empty.
        ScheduleCardBean scheduleCardBean = JsonUtil.fromJson(msg.getMsgContent(), ScheduleCardBean.class);
        if (scheduleCardBean != null && !TextUtils.isEmpty(scheduleCardBean.shareUrl)) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, scheduleCardBean.title, scheduleCardBean.shareUrl);
        }
    }

    protected void onPublicCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        PublicCardMsgBean publicCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), PublicCardMsgBean.class);
        // Only a failed parse stops the jump. Empty scheme, title or url values are passed on
        // unchanged, and the strategy jump decides between them.
        if (publicCardMsgBean==null){
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToStrategyActivity(context,
                publicCardMsgBean.scheme,publicCardMsgBean.title,publicCardMsgBean.url);
    }

    protected void onSecretCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        SecretCardMsgBean secretCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), SecretCardMsgBean.class);
        // The secret card opens its url with a null title, so the web page supplies its own title.
        if (secretCardMsgBean != null && !TextUtils.isEmpty(secretCardMsgBean.url)) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, null, secretCardMsgBean.url);
        }
    }

    protected void onStaticUniversalCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        if (context == null || convBean == null || msg == null) {
            return;
        }
        // This card type stores the UniversalCardBean directly as the message content. Its native
        // scheme and web scheme are passed to the strategy jump with no title.
        UniversalCardBean universalCardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (universalCardBean==null){
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToStrategyActivity(context,
                universalCardBean.nativeScheme,null,universalCardBean.webScheme);
    }
    protected void onUniversalCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        if (context == null || convBean == null || msg == null) {
            return;
        }
        UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        if (universalCardMsgBean==null){
            return;
        }
        // Here the content is a wrapper whose cardData field holds the card JSON as a string. That
        // string is parsed a second time, and either parse failing stops the jump.
        UniversalCardBean universalCardBean = JsonUtil.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
        if (universalCardBean==null){
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToStrategyActivity(context,
                universalCardBean.nativeScheme,null,universalCardBean.webScheme);
    }
    /**
     * 通用图文静态卡片
     */
    private void onCommonStaticImageTextCardClicked(Context context, ConvBean convBean, Msg msg) {
        if (context == null || convBean == null || msg == null) {
            return;
        }
        // Parses the image-text card and passes its click_scheme and click_url to the strategy
        // jump with no title.
        CommonStaticImageTextCardBean imageTextCardBean = JsonUtil.fromJson(msg.getMsgContent(), CommonStaticImageTextCardBean.class);
        if (imageTextCardBean==null){
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToStrategyActivity(context,
                imageTextCardBean.click_scheme, null, imageTextCardBean.click_url);
    }
    @Override
    public void onMsgLongClick(Context activityContext, ConvBean convBean, GroupConvConfig groupConvConfig, Msg msg, View view) {
        // An empty list shows no dialog at all, so message types with no applicable entry do
        // nothing on long press.
        List<MenuItem> menus = buildMsgMenus(activityContext, convBean, groupConvConfig, msg);
        if (CollectionUtil.isEmpty(menus)) {
            return;
        }
        showMenus(activityContext, menus, view);
    }

    @Override
    public void onImageMsgClick(Context activityContext, ConvBean convBean, Msg msg, View view, List<ChatImageBrowseBean> imageBrowseBeans, int position) {
        // Image taps go through this method rather than onMsgClick, so they log their own click
        // event before opening the browser at the given position.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgItemClickEvent(msg, convBean);
        Bundle bundle = ChatImageBrowseActivity.buildIntentExtras(convBean, imageBrowseBeans, position);
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatImageBrowseActivity(activityContext, bundle);
    }

    @Override
    public void onUrlClick(Context activityContext, String urlString) {
        // Any link tapped in message text opens in the common web page with no title.
        ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(activityContext, null, urlString);
    }

    @Override
    public void onTelLinkClick(Context activityContext, String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The string is parsed as given and not prefixed here, so the dial screen gets exactly
            // the URI the caller passed. Any exception from starting the activity is logged rather
            // than thrown.
            intent.setData(Uri.parse(phone));
            activityContext.startActivity(intent);
        } catch (Exception e) {
            Logg.e(TAG, "onTelLinkClick error", e);
        }
    }

    @Override
    public MenuItem buildCopyMenu(final Context activityContext, final ConvBean convBean, final Msg msg) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_menu_copy;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every menu listener in this class first passes the click to
                // AnalyticsEventsBridge. When the bridge returns 1, the click is not handled
                // further.
                if(1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)){
                    return;
                }
                // Copies the raw message content. switchCopyMenu offers this entry only for text
                // and auto-reply messages.
                copyText(activityContext, msg.getMsgContent());
            }
        };
        return menuItem;
    }

    protected MenuItem buildAudioMenu(final Context activityContext, final ConvBean convBean, final Msg msg) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_menu_audio_2_text;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)){
                    return;
                }
                // Without a network, the menu click shows a toast and no analytics event is sent.
                if (!NetworkUtil.isConnected(activityContext)) {
                    ToastUtil.toast(activityContext, R.string.chatui_audio2text_not_net);
                    return;
                }
                AudioMsgBean audioMsgBean = JsonUtil.fromJson(msg.getMsgContent(), AudioMsgBean.class);
                // If a transcript is already stored, it only sets showText and saves the message
                // locally with no new transcription. It then asks the list to redraw that message.
                if (audioMsgBean!=null&&!TextUtils.isEmpty(audioMsgBean.text)){
                    //如果音频以及转文字过 则直接显示原文
                    audioMsgBean.showText = true;
                    msg.setMsgContent(JsonUtil.toJson(audioMsgBean));
                    IM.getInstance().updateLocalMsg(msg,null);
                    ChatUiSdk.notifyDataSetChangedMsgEvent(msg);
                } else {
                    //如果没有转过文字 则转文字
                    SpeechInputHelper.audio2Text(activityContext, convBean, msg);
                }
                ChatUiSdk.getChatStatisticalAnalysisDependency().onAudio2TextMenuClickEvent(msg,convBean);
            }
        };
        return menuItem;
    }
    protected MenuItem buildWithdrawMenu(Context activityContext, final ConvBean convBean, final Msg msg) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_menu_withdraw;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)){
                    return;
                }
                // Withdraws the message through ChatUiSdk and then logs the event for the same
                // message and conversation.
                ChatUiSdk.withdrawMsg(msg);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgItemWithdrawEvent(msg, convBean);
            }
        };
        return menuItem;
    }

    @Override
    public MenuItem buildTranspondMenu(final Context activityContext, final ConvBean convBean, final Msg msg) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_menu_transpond;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)){
                    return;
                }
                // transpondMsg starts as the displayed message. It is replaced only when the
                // content has to be converted or the receipt flag has to be cleared.
                Msg transpondMsg = msg;
                int transpondMsgType = msg.getMsgType();
                String transpondMsgContent = msg.getMsgContent();
                // Public cards are forwarded as URL cards. For example, a card with images
                // {"a","b"} gets cover "a", and a card with a null or empty images array gets a
                // null cover.
                if(transpondMsgType == MsgItemType.MESSAGE_PUBLIC_EYE_PUBLIC_CARD){
                    PublicCardMsgBean publicCardMsgBean = JsonUtil.fromJson(transpondMsgContent, PublicCardMsgBean.class);
                    if(publicCardMsgBean == null)
                        return;
                    UrlCardBean urlCard = new UrlCardBean();
                    urlCard.title = publicCardMsgBean.title;
                    urlCard.content = publicCardMsgBean.content;
                    urlCard.coverUrl = publicCardMsgBean.images != null && publicCardMsgBean.images.length > 0 ? publicCardMsgBean.images[0] : null;
                    urlCard.url = publicCardMsgBean.url;
                    transpondMsgContent = JsonUtil.toJson(urlCard);
                    transpondMsg = new Msg();
                    transpondMsg.setMsgType(MsgItemType.MESSAGE_URL_CARD);
                    transpondMsg.setMsgContent(transpondMsgContent);
                }
                //转发的消息，去除回执属性
                if(!TextUtils.isEmpty(transpondMsg.getMsgAttr())){
                    // If the attributes fail to parse or receipt is already false, the message is
                    // forwarded with its attributes as they are.
                    MsgAttrBean msgAttrBean = JsonUtil.fromJson(transpondMsg.getMsgAttr(), MsgAttrBean.class);
                    if(msgAttrBean != null && msgAttrBean.receipt){
                        // Works on the object returned by cloneStatisticalBean before turning
                        // receipt off, rather than changing the message shown in the list.
                        transpondMsg = transpondMsg.cloneStatisticalBean();
                        msgAttrBean.receipt = false;
                        transpondMsg.setMsgAttr(JsonUtil.toJson(msgAttrBean));
                    }
                }

                // The reply screen gets the possibly converted message, while the analytics call
                // below still reports the original msg.
                ChatUiSdk.getChatJumpActivityDependency().jumpToReplayActivity(activityContext, convBean, transpondMsg);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgItemRelayEvent(msg, convBean);
            }
        };
        return menuItem;
    }

    public MenuItem buildStickTopMessageMenu(Context activityContext, final ConvBean convBean, final Msg msg) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_menu_stick_message;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)){
                    return;
                }
                // Pinning is not done here. A StickMessageTopEvent is posted on IMEventBus for
                // whoever listens, and the conversation id is logged as a string.
                IMEventBus.get().post(new StickMessageTopEvent(convBean, msg));
                ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgDialogStickerClickEvent(msg, String.valueOf(convBean.convId));
            }
        };
        return menuItem;
    }

    /** Off by default: a subclass that offers the menu turns it on and builds its item. */
    protected boolean switchUsefulExpressionsMenu(Msg msg) {
        return false;
    }

    protected MenuItem buildUsefulExpressionsMenu(Context activityContext, final ConvBean convBean, final Msg msg) {
		return null;
    }

    protected MenuItem buildCollectEmotiondMenu(Context activityContext, ConvBean convBean, final Msg msg) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_chat_collect_emotion;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                // The GIF bean is read again at click time. switchCollectEmotionMenu has already
                // checked that it is an unbagged emoticon not yet in the custom list.
                GifEmoticonMsgBean bean = MsgContentUtils.getGifEmoticonMsgBean(msg);
                EmoticonManager.getInstance().collectEmotion(bean.emoticonId, new CallBackListener<GifEmoticonMsgBean>() {
                    @Override
                    public void onResponse(GifEmoticonMsgBean body) {
                        Logg.i(TAG, "collectEmotion success");
                        // On success, the event carries the emoticon id from the response body. A
                        // failure is only logged and the user is not notified.
                        IMEventBus.get().post(new CollectEmoticonEvent(body.emoticonId));
                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.e(TAG, "collectEmotion error");
                    }
                });
            }
        };
        return menuItem;
    }

    @Override
    public void showMenus(Context activityContext, final List<MenuItem> menuList, View view) {
        // Labels are resolved in list order, so a dialog index maps directly to the same position
        // in menuList.
        CharSequence[] menus = new CharSequence[menuList.size()];
        for (int i = 0; i < menus.length; i++) {
            menus[i] = activityContext.getString(menuList.get(i).menu);
        }
        MyAlertDialog dialog = new MyAlertDialog(activityContext);
        dialog.setIcon(R.drawable.chatui_common_icon_alert_prompt);
        dialog.setItems(menus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)){
                    return;
                }
                // which is the dialog row index and selects the MenuItem at that position. The
                // item's own listener also receives the bridge call, so both levels consult
                // AnalyticsEventsBridge.
                menuList.get(which).onClickListener.onClick(dialog, which);
            }
        });
        dialog.show();
    }

    protected List<MenuItem> buildMsgMenus(Context activityContext, ConvBean convBean, GroupConvConfig groupConvConfig, Msg msg){
        // Entries are added in a fixed order: copy, withdraw, forward, pin, useful expressions,
        // collect emoticon, then audio-to-text. That order is the order shown in the dialog.
        List<MenuItem> menuList = new ArrayList<>();
        if (switchCopyMenu(msg)) {//开关
            menuList.add(buildCopyMenu(activityContext, convBean, msg));
        }
        if (switchWithdrawMenu(msg)) {//开关
            menuList.add(buildWithdrawMenu(activityContext, convBean, msg));
        }
        if (switchTranspondMenu(msg)) {//开关
            menuList.add(buildTranspondMenu(activityContext, convBean, msg));
        }
        if (switchStickMessageMenu(msg, convBean, groupConvConfig)) {//开关
            menuList.add(buildStickTopMessageMenu(activityContext, convBean, msg));
        }
        if (switchUsefulExpressionsMenu(msg)) {
            menuList.add(buildUsefulExpressionsMenu(activityContext, convBean, msg));
        }
        if (switchCollectEmotionMenu(msg)) {
            menuList.add(buildCollectEmotiondMenu(activityContext, convBean, msg));
        }
        //设置页控制是否开启audio2text的功能
        if (switchAudioMenu(msg)
                && UserConfigSP.getInstance(ContextHolder.appContext()).isAudio2textOpen()) {
            //audio msg text 为空时则显示
            AudioMsgBean audioMsgBean = JsonUtil.fromJson(msg.getMsgContent(), AudioMsgBean.class);
            // The audio entry is hidden only when showText is true and text is non-empty. For
            // example, showText false with text "hi" still shows it, because clicking it just
            // reveals the stored text.
            if (audioMsgBean != null
                    && !(audioMsgBean.showText && !TextUtils.isEmpty(audioMsgBean.text))) {
                menuList.add(buildAudioMenu(activityContext, convBean, msg));
                // This long-press analytics event fires while the menu is being built, before
                // anything is chosen, and only when the audio entry is added.
                ChatUiSdk.getChatStatisticalAnalysisDependency().onAudioMsgItemLongClickEvent(msg, convBean);
            }

        }

        return menuList;
    }

    protected boolean switchStickMessageMenu(Msg msg, ConvBean convBean, GroupConvConfig groupConvConfig) {
        // Pinning requires convType 2 and a non-null group config. Any other conversation gets no
        // pin entry.
        if (convBean == null || convBean.convType != 2) {
            return false;
        }
        if (groupConvConfig == null) {
            return false;
        }
        int msgType = msg.getMsgType();
        // Only image and text messages can be pinned, and for those the group config's
        // canStickMsgTop decides.
        if (msgType == MsgItemType.MESSAGE_IMG
                || msgType == MsgItemType.MESSAGE_TEXT) {
            return groupConvConfig.canStickMsgTop();
        } else {
            return false;
        }
    }

    protected boolean switchTranspondMenu(Msg msg) {
        // Messages with status 4, 6 or 1 cannot be forwarded whatever their type.
        if (msg.getStatus() == 4
                || msg.getStatus() == 6
                || msg.getStatus() == 1) {
            return false;
        }
        int msgType = msg.getMsgType();
        switch (msgType) {
            case MsgItemType.MESSAGE_LOCATION:
            case MsgItemType.MESSAGE_FILE:
            case 1:
            case MsgItemType.MESSAGE_URL_CARD:
            case MsgItemType.MESSAGE_AUTO_REPLY:
            case MsgItemType.MESSAGE_GROUP_INVITATION_CARD:
            case MsgItemType.MESSAGE_PUBLIC_EYE_PUBLIC_CARD:
            case MsgItemType.MESSAGE_IMG:
            case MsgItemType.MESSAGE_TEXT:
            case 5:
            case 6:
            case 7:
                return true;
            // For both universal card layouts, the card's own forwardable flag decides, and a
            // content that fails to parse means no forward entry.
            case MsgItemType.MESSAGE_NEW_UNIVERSAL_CARD: {
                UniversalCardBean universalCardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
                if (universalCardBean==null){
                    return false;
                }
                return universalCardBean.forwardable;
            }
            // Uses the same url and thumbnail test as onVideoMsgClicked.
            case MsgItemType.MESSAGE_VIDEO: {
                VideoMsgBean videoMsgBean = JsonUtil.fromJson(msg.getMsgContent(), VideoMsgBean.class);
                return videoMsgBean != null && !TextUtils.isEmpty(videoMsgBean.url) && !TextUtils.isEmpty(videoMsgBean.thumbnail_url);
            }
            case MsgItemType.MESSAGE_UNIVERSAL_CARD:{
                UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                if (universalCardMsgBean==null){
                    return false;
                }
                UniversalCardBean universalCardBean = JsonUtil.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
                if (universalCardBean==null){
                    return false;
                }
                return universalCardBean.forwardable;
            }
            default:
                return false;
        }
    }

    protected boolean switchWithdrawMenu(Msg msg) {
        final MyInfoBean myInfoBean = ChatUiSdk.getMyInfo();
        // Elapsed milliseconds since sending. For example, 90000 is within the 120000 limit and
        // 130000 is not.
        long currentInterval = System.currentTimeMillis() - msg.getSendTime();
        // Only the sender can withdraw. The message's from field must equal the current user's id,
        // and a missing user info hides the entry.
        if (currentInterval > MAX_WITHDRAW_INTERVAL || myInfoBean == null || !TextUtils.equals(msg.getMsgFrom(), myInfoBean.userId)) {
            return false;
        }
        int msgType = msg.getMsgType();
        // The listed types can never be withdrawn. Universal cards use their withdraw flag, and
        // every other type within the time window can be withdrawn.
        switch (msgType) {
            case MsgItemType.MESSAGE_AUDIO:
            case MsgItemType.MESSAGE_UNKNOWN:
            case MsgItemType.MESSAGE_GROUP_INVITATION_CARD:
            case MsgItemType.MESSAGE_PUBLIC_EYE_IMAGE_SET:
            case MsgItemType.MESSAGE_PUBLIC_EYE_PUBLIC_CARD:
            case MsgItemType.MESSAGE_PUBLIC_EYE_SECRET_CARD:
            case 600:
            case 800:
            case MsgItemType.MESSAGE_WITHDRAW:
            case 999:
            case MsgItemType.MESSAGE_GROUP_CONV_CREATE:
            case MsgItemType.MESSAGE_GROUP_CONV_TRANSFER:
            case MsgItemType.MESSAGE_GROUP_CONV_ADD_MEMBERS:
            case MsgItemType.MESSAGE_GROUP_CONV_LEAVE:
            case MsgItemType.MESSAGE_GROUP_CONV_CHANGE_TITLE:
                return false;
            case MsgItemType.MESSAGE_UNIVERSAL_CARD:{
                UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                if (universalCardMsgBean==null){
                    return false;
                }
                UniversalCardBean universalCardBean = JsonUtil.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
                if (universalCardBean==null){
                    return false;
                }
                return universalCardBean.withdraw;
            }
            case MsgItemType.MESSAGE_NEW_UNIVERSAL_CARD:{
                UniversalCardBean universalCardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
                if (universalCardBean==null){
                    return false;
                }
                return universalCardBean.withdraw;
            }
            default:
                return true;
        }
    }

    protected boolean switchCollectEmotionMenu(Msg msg) {
        if (msg.getMsgType() != MsgItemType.MESSAGE_EMOTICON_GIF) {
            return false;
        }
        GifEmoticonMsgBean msgBean = MsgContentUtils.getGifEmoticonMsgBean(msg);
        // Emoticons whose bag id is not 0 never get the collect entry.
        if (msgBean.emoticonBagId != 0) {
            return false;
        }
        // The entry is hidden when the custom list already holds an item with the same id. Each
        // long press scans the whole list.
        List<GifEmoticonManageBean> beans = EmoticonManager.getInstance().getCustomList();
        for (GifEmoticonManageBean bean : beans) {
            if (bean.id == msgBean.emoticonId) {
                return false;
            }
        }
        return true;
    }

    protected boolean switchCopyMenu(Msg msg) {
        // Text and auto-reply messages get the copy entry; every other type does not.
        return msg.getMsgType() == MsgItemType.MESSAGE_TEXT
                || msg.getMsgType() == MsgItemType.MESSAGE_AUTO_REPLY;
    }

    protected boolean switchAudioMenu(Msg msg) {
        // Only audio messages pass here. buildMsgMenus also requires the user setting and the
        // transcript check before adding the entry.
        return msg.getMsgType() == MsgItemType.MESSAGE_AUDIO;
    }

    public static void copyText(Context context, String text) {
        try {
            // From Honeycomb on, the content ClipboardManager is used. Older releases get the
            // android.text version, and both store the text through setText.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            }
            ToastUtil.toast(context, R.string.chatui_copy_success);
        } catch (SecurityException e) {
            ToastUtil.toast(context, R.string.chatui_copy_error);
        }
    }
}
