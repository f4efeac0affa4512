/*
 * Declares one navigation hook per chat-related screen, so the implementer decides how each
 * destination is opened. Most hooks need only a Context, while others pass a Bundle or domain
 * beans that the implementation must turn into the target screen's input. jumpToSchemeActivity is
 * the only hook that returns a value.
 */
package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.os.Bundle;

import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;

public interface IChatJumpActivityDependency {
    void jumpToChatActivity(Context context, Bundle bundle);

    void jumpToChatImageBrowseActivity(Context context, Bundle bundle);

    void jumpToContractActivity(Context context);

    void jumpToContactSearchActivity(Context context);

    void jumpToBlockedListActivity(Context context);

    void jumpToReplayActivity(Context context, ConvBean convBean, Msg msg);

    void jumpToCommonWebActivity(Context context, String title, String url);

    void jumpToReminderSettingsActivity(Context context);

    void jumpToTextSizeChangeActivity(Context context);

    void jumpToVideoPlayActivity(Context context, ConvBean convBean, VideoMsgBean videoMsgBean);

    void jumpToMsgOptionsActivity(Context context);

    void jumpToVRWebActivity(Context context, String vrUrl);

    void jumpToStrategyActivity(Context context, String channelId, String channelName, String channelIcon);

    void jumpToAutoReplySettingActivity(Context context);

    void jumpToCreateConvGroupActivity(Context context);

    void jumpToChatFunctionItemActivity(Context context, ConvBean convBean, ChatFunctionItem item);

    void jumpToUserMarkDetailActivity(Context context, String userId);

    /**
     * Unlike every other hook here it returns a boolean about jumpLink, so a caller can branch on
     * the outcome; what true means is left to the implementation.
     */
    boolean jumpToSchemeActivity(Context context, String jumpLink);

    /**
     * The shorter overload has no imRoleType, so an implementation has to choose how to handle
     * that value when only serverRoleType arrives.
     */
    void jumpToUserProfileActivity(Context context, String userId, int serverRoleType);

    void jumpToUserProfileActivity(Context context, String userId, int serverRoleType, String imRoleType);

    void jumpToUserCardDetailActivity(Context context, long userCardId);

    void jumpToAbnormalUserConvListActivity(Context context, ConvUserFoldGroupInfo convUserFoldGroupInfo);

    /**
     * timeStamp is a boxed Long and may be null, so an implementation must check it before
     * unboxing to avoid a NullPointerException.
     */
    void jumpToSystemAccountActivity(Context context, AccountInfo accountInfo, String from, Long timeStamp);

    void jumpToFoldedOfficialAccountActivity(Context context, ConvListFoldedAccountBean foldedAccountBean);

    /**
     * A generic launcher that takes the target as a Class<?> plus a Bundle instead of naming a
     * fixed screen.
     */
    void jumpToActivityByAppContext(Context context, Class<?> clazz, Bundle bundle);
}
