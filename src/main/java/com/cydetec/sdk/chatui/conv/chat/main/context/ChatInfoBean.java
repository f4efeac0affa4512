package com.cydetec.sdk.chatui.conv.chat.main.context;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import java.util.HashMap;
import java.util.Map;

public class ChatInfoBean {
    /** What a chat knows of its conversation: the conversation, its members by id, the group's config, the profile url and the own user. */
    public ConvBean mConvBean;
    public final Map<String, ShortUserInfo> mChatUserInfoMap = new HashMap<>();
    public GroupConvConfig mGroupConvConfig;
    public String userProfileUrl;
    public MyInfoBean mMyInfoBean;
}
