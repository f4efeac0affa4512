package com.cydetec.sdk.chatui.conv.chat.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.at.AtSomeoneActivity;
import com.cydetec.sdk.chatui.view.ChatInputLayout;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
        mChatInputLayout.append("@" + event.userInfo.name + ChatInputLayout.SPACE_UNICODE_8197);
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

    /** The members picked on the @ screen, by the name put into the input. */
    private final Map<String, String> mAtUcids = new HashMap<>();

    /** An "@" typed in a group opens the member picker (REQ_AT_SOMEONE). */
    @Override
    protected void onAtCharacterInput() {
        if (!isGroup()) {
            return;
        }
        Intent intent = new Intent(getActivity(), AtSomeoneActivity.class);
        intent.putExtra(AtSomeoneActivity.EXTRA_CONV_ID, mConvBean.convId);
        intent.putExtra("com.cydetec.sdk.chatui.conv.group.conv_config", mChatMsgViewController.getChatContext().getGroupConvConfig());
        startActivityForResult(intent, REQ_AT_SOMEONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQ_AT_SOMEONE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        ShortUserInfo info = resultCode == Activity.RESULT_OK && data != null
                ? (ShortUserInfo) data.getParcelableExtra(AtSomeoneActivity.USER_INFO_TO_AT) : null;
        if (info != null && isInit) {
            mAtUcids.put(info.name, info.ucid);
            mChatInputLayout.append(info.name + ChatInputLayout.SPACE_UNICODE_8197);
            mChatInputLayout.showIme();
        }
    }

    /** A group text carries the ucids of the members it mentions (msg_attr "at"). */
    @Override
    protected void sendInputtedText(String content, String msgAttr) {
        List<String> at = new ArrayList<>();
        if (isGroup() && TextUtils.isEmpty(msgAttr)) {
            for (String name : mChatInputLayout.getAtList(true)) {
                name = name.substring(0, name.length() - ChatInputLayout.SPACE_UNICODE_8197.length());
                String ucid = mAtUcids.get(name);
                for (int i = 0; ucid == null && mConvBean.members != null && i < mConvBean.members.size(); i++) {
                    if (TextUtils.equals(name, mConvBean.members.get(i).name)) {
                        ucid = mConvBean.members.get(i).ucid;
                    }
                }
                if (ucid != null && !at.contains(ucid)) {
                    at.add(ucid);
                }
            }
        }
        if (at.isEmpty()) {
            super.sendInputtedText(content, msgAttr);
            return;
        }
        mChatMsgViewController.sendMessage(-1, content, null, new MsgAttrBean(at));
    }
}
