/*
 * Holds per-conversation state shared by the chat screen's bindings: the conversation, group
 * config, current user, a member lookup keyed by ucid, a ChatState, and an optional track helper
 * and operation dependency. setConvBean rebuilds the member map from the conversation's members,
 * so member lookups reflect the last conversation set, while setUserInfo can replace the map on
 * its own. Lookups report absent data as null, or as an empty string for the user id.
 */
package com.cydetec.sdk.chatui.conv.chat.main.context;

import android.text.TextUtils;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.TrackMessageHelper;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.GroupConvLabel;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ChatContext {

    /**
     * Fields of mChatInfo are changed in place; within this class the member map instance is only
     * cleared and refilled, so the reference returned by getUserMap sees later updates.
     */
    private final ChatInfoBean mChatInfo = new ChatInfoBean();
    private final ChatState mState = new ChatState();

    private TrackMessageHelper trackMessageHelper;

    public ChatContext() {
    }

    public ChatContext(IChatMsgOperationDependency chatMsgOperationDependency) {
        // The no-argument constructor leaves this null, so getChatMsgOperationDependency can
        // return null.
        mChatMsgOperationDependency = chatMsgOperationDependency;
    }

    private IChatMsgOperationDependency mChatMsgOperationDependency;

    public IChatMsgOperationDependency getChatMsgOperationDependency() {
        return mChatMsgOperationDependency;
    }

    /**
     * 获取会话信息
     *
     * @return convBean
     */
    public ConvBean getConvBean() {
        return mChatInfo.mConvBean;
    }

    /**
     * 设置会话信息
     */
    public void setConvBean(ConvBean convBean) {
        mChatInfo.mConvBean = convBean;

        Map<String, ShortUserInfo> userInfoMap;
        // A null conversation or one with no members gives an empty map, which clears the member
        // lookup. If two members share a ucid, the later one overwrites the earlier.
        if (convBean == null || convBean.members.isEmpty()) {
            userInfoMap = Collections.emptyMap();
        } else {
            userInfoMap = new HashMap<>(convBean.members.size());
            for (ShortUserInfo shortUserInfo : convBean.members) {
                userInfoMap.put(shortUserInfo.ucid, shortUserInfo);
            }
        }
        setUserInfo(userInfoMap);
    }

    /**
     * 更新用户头像
     */
    public void updateUserProfileUrl(String userProfileUrl) {
        mChatInfo.userProfileUrl = userProfileUrl;
    }

    /**
     * @return 返回群会话配置信息
     */
    public GroupConvConfig getGroupConvConfig() {
        return mChatInfo.mGroupConvConfig;
    }

    /**
     * 设置群会话配置信息
     */
    public void setGroupConvConfig(GroupConvConfig groupConvConfig) {
        mChatInfo.mGroupConvConfig = groupConvConfig;
    }

    /**
     * @return 返回用户头像信息
     */
    public String getUserProfileUrl() {
        return mChatInfo.userProfileUrl;
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(Map<String, ShortUserInfo> userMap) {
        // Clearing first means null input empties the map; putAll copies the entries, so the
        // caller's map, including the immutable empty map, is not kept.
        mChatInfo.mChatUserInfoMap.clear();
        if (userMap == null) {
            return;
        }
        mChatInfo.mChatUserInfoMap.putAll(userMap);
    }

    /**
     * 获取用户信息Map表
     *
     * @return 返回用户Map表
     */
    public Map<String, ShortUserInfo> getUserMap() {
        // Returns the live map, not a copy; changes made through it change this context.
        return mChatInfo.mChatUserInfoMap;
    }

    /**
     * 根据 用户id 获取成员信息
     *
     * @return ShortUserInfo
     */
    public ShortUserInfo getMemberByUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // Keyed by ucid, as built in setConvBean.
        return mChatInfo.mChatUserInfoMap.get(userId);
    }

    /**
     * 获取当前登录用户信息
     *
     * @return 返回当前登录用户信息
     */
    public MyInfoBean getMyInfo() {
        return mChatInfo.mMyInfoBean;
    }

    /**
     * 设置当前登录用户
     */
    public void setMyInfo(MyInfoBean myInfoBean) {
        mChatInfo.mMyInfoBean = myInfoBean;
    }

    /**
     * @return 获取会话状态
     */
    public ChatState getChatState() {
        return mState;
    }


    /**
     * 获取当前用户的userId
     *
     * @return userId
     */
    public String getMyUserId() {
        // Never returns null; the result is empty when no user info or user id is set.
        String userId = mChatInfo.mMyInfoBean != null ? mChatInfo.mMyInfoBean.userId : null;
        if (userId == null) {
            userId = "";
        }
        return userId;
    }


    /**
     * 判断是否为群聊
     *
     * @return true–群聊天；false-单聊
     */
    public boolean isGroupChat() {
        // convType 为 2 表示群聊
        return mChatInfo.mConvBean != null
                && mChatInfo.mConvBean.convType == 2;
    }


    /**
     * 查找用户标签
     *
     * @return 返回用户标签
     */
    public GroupConvLabel findUserLables(String ucid) {
        // Scans the labels linearly and returns the first whose ucid matches. TextUtils.equals
        // treats two nulls as equal, so a null ucid matches a label with a null ucid.
        if (mChatInfo.mGroupConvConfig != null && mChatInfo.mGroupConvConfig.userLabels != null
                && mChatInfo.mGroupConvConfig.userLabels.size() > 0) {
            for (GroupConvLabel convLabel : mChatInfo.mGroupConvConfig.userLabels) {
                if (TextUtils.equals(convLabel.ucid, ucid)) {
                    return convLabel;
                }
            }
        }
        return null;
    }

    public TrackMessageHelper getTrackMessageHelper() {
        return trackMessageHelper;
    }

    public void setTrackMessageHelper(TrackMessageHelper trackMessageHelper) {
        this.trackMessageHelper = trackMessageHelper;
    }
}
