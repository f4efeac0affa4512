/*
 * Opens chat-UI screens. Most methods build an explicit Intent for an activity in this module,
 * attach extras produced by that screen's own static builder, and start it from the given context.
 * Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context.
 * jumpToChatActivity adds it only in that case, jumpToActivityByAppContext always adds it, and the
 * other methods start with the context as given. jumpToStrategyActivity chains the other methods:
 * scheme URL first, web URL second.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.component.contacts.search.TotalSearchActivity;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListActivity;
import com.cydetec.sdk.chatui.component.option.AutoReplyActivity;
import com.cydetec.sdk.chatui.component.option.MsgOptionsActivity;
import com.cydetec.sdk.chatui.component.option.ReminderSettingsActivity;
import com.cydetec.sdk.chatui.component.option.TextSizeSettingActivity;
import com.cydetec.sdk.chatui.component.usercard.UserCardDetailActivity;
import com.cydetec.sdk.chatui.conv.RecentChatSessionActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.gallery.ChatImageBrowseActivity;
import com.cydetec.sdk.chatui.conv.chat.media.VideoPlayActivty;
import com.cydetec.sdk.chatui.conv.convlist.AbnormalUserConvListActivity;
import com.cydetec.sdk.chatui.conv.convlist.AbnormalUserConvListFragment;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.FoldedConversationListActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvFragment;
import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;

/**
 * 实例：应用业务方页面跳转实现类
 */
public class DefaultChatJumpActivityDependency implements IChatJumpActivityDependency {

    /**
     * Needs no arguments and sets up no state.
     */
    public DefaultChatJumpActivityDependency() {
    }

    @Override
    public void jumpToUserProfileActivity(Context activityContext, String userId, int clientType) {
        // TODO: 启动用户详情页面
    }

    /**
     * The overload below is the fallback when urlPrefix is absent.
     */
    @Override
    public void jumpToUserProfileActivity(Context activityContext, String userId, int clientType, String urlPrefix) {
        // TextUtils.isEmpty treats both null and "" as absent. Otherwise the URL is the prefix
        // followed directly by the user id, so prefix "P/" with userId "42" gives "P/42".
        if (TextUtils.isEmpty(urlPrefix)) {
            jumpToUserProfileActivity(activityContext, userId, clientType);
        } else {
            SchemeUtil.handUrlSchemeClick(activityContext, urlPrefix + userId);
        }
    }

    @Override
    public void jumpToAutoReplySettingActivity(Context activityContext) {
        activityContext.startActivity(new Intent(activityContext, AutoReplyActivity.class));
    }

    @Override
    public void jumpToChatActivity(Context activityContext, Bundle args) {
        Intent intent = new Intent(activityContext, ChatActivity.class);
        // An Activity context keeps the chat in the caller's task. Any other context, such as an
        // application context, must start it in a new task.
        if (!(activityContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The bundle is expected to come from ChatFragment.buildIntentExtras, as in the
        // conversation-list dependency.
        intent.putExtras(args);
        activityContext.startActivity(intent);
    }

    @Override
    public void jumpToSystemAccountActivity(Context activityContext, AccountInfo accountInfo, String sysConvName, Long convId) {
        // TODO: 跳转到系统公众号界面
    }

    /**
     * The reply screen's extras are built from the message's type and content through
     * RecentChatSessionActivity's own builder.
     */
    @Override
    public void jumpToReplayActivity(Context activityContext, ConvBean convBean, Msg msg) {

        // 回复功能跳转
        Bundle bundle = RecentChatSessionActivity.buildIntentExtras(msg.getMsgType(), msg.getMsgContent());
        Intent intent = new Intent(activityContext, RecentChatSessionActivity.class);
        intent.putExtras(bundle);
        activityContext.startActivity(intent);

    }

    @Override
    public void jumpToContactSearchActivity(Context activityContext) {
        activityContext.startActivity(new Intent(activityContext, TotalSearchActivity.class));
    }

    @Override
    public void jumpToContractActivity(Context activityContext) {
        activityContext.startActivity(new Intent(activityContext, ContactsListActivity.class));
    }

    @Override
    public void jumpToMsgOptionsActivity(Context activityContext) {
        activityContext.startActivity(new Intent(activityContext, MsgOptionsActivity.class));
    }

    @Override
    public void jumpToTextSizeChangeActivity(Context activityContext) {
        activityContext.startActivity(new Intent(activityContext, TextSizeSettingActivity.class));
    }

    @Override
    public void jumpToCreateConvGroupActivity(Context activityContext) {
        Intent intent = new Intent(activityContext, CreateGroupConvActivity.class);
        // A null argument to makeCreateGroupArgument is how this default path builds its
        // create-group extras.
        intent.putExtras(CreateGroupConvFragment.makeCreateGroupArgument(null));
        activityContext.startActivity(intent);
    }

    @Override
    public void jumpToFoldedOfficialAccountActivity(Context context, ConvListFoldedAccountBean foldedAccountBean) {
        // The whole folded bean is packed into the extras by the target activity's builder.
        Bundle bundle = FoldedConversationListActivity.buildExtras(foldedAccountBean);
        Intent intent = new Intent(context, FoldedConversationListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void jumpToAbnormalUserConvListActivity(Context context, ConvUserFoldGroupInfo convUserFoldGroupInfo) {
        // The extras come from the fragment's builder, although the class started is the activity.
        Bundle bundle = AbnormalUserConvListFragment.buildIntentExtras(convUserFoldGroupInfo);
        Intent intent = new Intent(context, AbnormalUserConvListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void jumpToUserCardDetailActivity(Context activityContext, long userId) {
        // Intent building and starting are both delegated to UserCardDetailActivity's static
        // helper.
        UserCardDetailActivity.startActivity(activityContext, userId);
    }

    @Override
    public void jumpToStrategyActivity(Context context, String androidUrl, String title, String androidWebUrl) {
        // Order of attempts: the SDK interceptor first, then jumpToSchemeActivity. Either one
        // returning true ends the method. The web URL is used only when androidUrl is empty or
        // both return false, so androidUrl "" with androidWebUrl "W" calls
        // jumpToCommonWebActivity(title, "W").
        if (!TextUtils.isEmpty(androidUrl)) {// 优先使用android端独有的scheme跳转配置
            if (SchemeUtil.interceptUrlSchemeInSDK(context, 0, null, androidUrl, null)) {
                return;
            }
            if (jumpToSchemeActivity(context, androidUrl)) {
                return;
            }
        }
        if (!TextUtils.isEmpty(androidWebUrl)) {// 使用Android端独有的WebURL跳转配置
            jumpToCommonWebActivity(context, title, androidWebUrl);
        }
    }

    @Override
    public void jumpToCommonWebActivity(Context context, String title, String webUrl) {
    }

    /**
     * Returning true reports the URL as handled, which stops jumpToStrategyActivity before it
     * tries the web URL.
     */
    @Override
    public boolean jumpToSchemeActivity(Context context, String url) {
        return true;
    }

    @Override
    public void jumpToVRWebActivity(Context activityContext, String url) {
    }

    @Override
    public void jumpToVideoPlayActivity(Context context, ConvBean convBean, VideoMsgBean videoMsgBean) {
        // VideoPlayActivty builds the whole start intent from the video message and the
        // conversation.
        context.startActivity(VideoPlayActivty.getStartIntent(context, videoMsgBean,convBean));
    }

    @Override
    public void jumpToChatImageBrowseActivity(Context activityContext, Bundle args) {
        Intent intent = new Intent(activityContext, ChatImageBrowseActivity.class);
        intent.putExtras(args);
        activityContext.startActivity(intent);
    }

    @Override
    public void jumpToChatFunctionItemActivity(Context activityContext, ConvBean convBean, ChatFunctionItem item) {
        
    }

    @Override
    public void jumpToUserMarkDetailActivity(Context context, String userId) {

    }

    @Override
    public void jumpToReminderSettingsActivity(Context context) {
        // Routed through jumpToActivityByAppContext with an empty Bundle, so
        // FLAG_ACTIVITY_NEW_TASK is added whatever kind of context is passed.
        jumpToActivityByAppContext(context, ReminderSettingsActivity.class, new Bundle());
    }

    @Override
    public void jumpToBlockedListActivity(Context context) {

    }

    @Override
    public void jumpToActivityByAppContext(Context context, Class<?> cls, Bundle args) {
        Intent intent = new Intent(context, cls);
        // The flag is added unconditionally, so an application context can be used here as well as
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(args);
        context.startActivity(intent);
    }
}
