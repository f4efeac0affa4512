package com.cydetec.sdk.chatui.component.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 通讯录操作的默认实现：经跳转依赖打开会话和用户详情，拨号交给系统拨号盘
 */
public class ContactsOperationCallbackImpl implements ContactsOperationCallback {
    private final Context mContext;
    private final String mUserProfileUrl;

    public ContactsOperationCallbackImpl(Context context) {
        this(context, null);
    }

    /** {@code userProfileUrl}: the page the user details open on, as the chat's avatars do. */
    public ContactsOperationCallbackImpl(Context context, String userProfileUrl) {
        mContext = context;
        mUserProfileUrl = userProfileUrl;
    }

    @Override
    public void goToUserChat(ShortUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(mContext,
                ChatFragment.buildIntentExtras().userId(userInfo.ucid).get());
    }

    @Override
    public void goToGroupChat(ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(mContext,
                ChatFragment.buildIntentExtras().convId(convBean.convId).get());
    }

    @Override
    public void goToUserDetail(ShortUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(mContext, userInfo.ucid, userInfo.type, mUserProfileUrl);
    }

    @Override
    public void makePhoneCall(ShortUserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.mobile)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userInfo.mobile));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
