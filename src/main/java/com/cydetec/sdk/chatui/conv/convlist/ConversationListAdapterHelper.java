package com.cydetec.sdk.chatui.conv.convlist;

import android.content.Context;
import android.view.View;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvItemViewHolder;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.ConvBean;

public class ConversationListAdapterHelper {
    /** Binds the row of a conversation: avatar, name, latest message, its time and the unread badge. */
    public static class ConvBeanHandler {
        public static void setupView(Context context, SearchContext searchContext, ConvItemViewHolder holder, ConvBean convBean) {
            if (holder.mAvatarView != null) {
                ConvUiHelper.loadAvatar(context, convBean.avatarUrl, holder.mAvatarView, R.dimen.chatui_chat_avatar_size,
                        R.dimen.chatui_chat_avatar_size, false);
            }
            if (holder.mTitleView != null) {
                holder.mTitleView.setText(ConvUiHelper.getDisplayAgentName(context, convBean));
            }
            if (holder.mContentView != null) {
                holder.mContentView.setText(convBean.latestMsg == null ? null
                        : MsgContentUtils.getDisplayString(context, convBean, convBean.latestMsg));
            }
            if (holder.mTimeView != null) {
                long time = ConvUiHelper.getLatestMsgTime(convBean);
                holder.mTimeView.setText(time > 0 ? ChatDateUtil.formatChatTime(time, context, false) : null);
            }
            if (holder.mDisturbView != null) {
                holder.mDisturbView.setVisibility(convBean.disturbStatus == 1 ? View.VISIBLE : View.GONE);
            }
            setUnread(holder, convBean.unReadCount, convBean.disturbStatus == 1);
        }
    }

    /** A muted conversation shows no count. */
    public static void setUnread(ConvItemViewHolder holder, int unreadCount, boolean muted) {
        if (holder.mUnreadView == null) {
            return;
        }
        if (unreadCount <= 0 || muted) {
            holder.mUnreadView.setVisibility(View.GONE);
        } else {
            holder.mUnreadView.setVisibility(View.VISIBLE);
            holder.mUnreadView.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
        }
    }
}
