package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 单个会话内命中的一条消息(类型 5)：发送人 + 摘要，点击回到该会话
 */
public class MsgRecordForSingleConvItem extends TwoLineListItem {
    private final Msg mMsg;
    private final ShortUserInfo mSender;
    private final GroupConvConfig mGroupConvConfig;

    public MsgRecordForSingleConvItem(Msg msg, ShortUserInfo sender, GroupConvConfig groupConvConfig) {
        mMsg = msg;
        mSender = sender;
        mGroupConvConfig = groupConvConfig;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return TwoLineListItem.onCreateViewHolder(parent);
    }

    @Override
    public int getItemViewType() {
        return 5;
    }

    @Override
    protected String getAvatar() {
        return mSender.avatar;
    }

    @Override
    protected String getTitle() {
        return mSender.nickName != null && !mSender.nickName.isEmpty() ? mSender.nickName : mSender.name;
    }

    @Override
    protected String getSubTitle() {
        return mMsg.getMsgSummary();
    }

    @Override
    protected void onClick(View view) {
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(view.getContext(),
                ChatFragment.buildIntentExtras().convId(mMsg.getConvId()).get());
    }
}
