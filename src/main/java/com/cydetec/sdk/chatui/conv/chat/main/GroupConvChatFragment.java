package com.cydetec.sdk.chatui.conv.chat.main;

import android.text.TextUtils;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.event.AvatarLongClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.StickMessageCloseEvent;
import com.cydetec.sdk.chatui.conv.chat.event.StickMessageTopEvent;
import com.cydetec.sdk.im.event.GroupConvTransferEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupConvChatFragment extends ChatFragment {
    /**
     * The chat fragment of the chat screens; in a group it also mentions a member on a long click
     * of the avatar, and follows owner changes and pinned messages.
     */
    private boolean isGroup() {
        return isInit && mConvBean != null && mConvBean.convType == 2;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarLongClicked(AvatarLongClickEvent event) {
        if (!isGroup() || event.userInfo == null || TextUtils.isEmpty(event.userInfo.name)) {
            return;
        }
        mChatInputLayout.append("@" + event.userInfo.name + " ");
        mChatInputLayout.showIme();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranfserOwnerEvent(GroupConvTransferEvent event) {
        if (isGroup() && event.convId == mConvBean.convId) {
            mConvBean.admin = event.newAdminId;
            mChatMsgViewController.refreshCurrentConvBean(mConvBean);
        }
    }

    /** A message was pinned or a pin closed in this group: the top bar is loaded again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickTopMessage(StickMessageTopEvent event) {
        if (isGroup() && event.convBean != null && event.convBean.convId == mConvBean.convId) {
            mChatTopBarController.update(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickTopMessageClose(StickMessageCloseEvent event) {
        if (isGroup()) {
            mChatTopBarController.update(null);
        }
    }
}
