package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListAdapter;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListAdapterHelper;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountCollapseInfo;

public class ConvListFoldedAccountListItem implements IConvListItem {
    /** One row standing for a fold group of official accounts; it shows the group's latest conversation. */
    public final ConvListFoldedAccountBean mConvListFoldedAccountBean;
    private final IChatConvListDependency mChatConvListDependency;

    public ConvListFoldedAccountListItem(AccountCollapseInfo accountCollapseInfo, IChatConvListDependency chatConvListDependency) {
        mConvListFoldedAccountBean = new ConvListFoldedAccountBean(accountCollapseInfo);
        mChatConvListDependency = chatConvListDependency;
    }

    public ConvListFoldedAccountBean getConvListFoldedAccountBean() {
        return mConvListFoldedAccountBean;
    }

    public void addAccountBean(ConvListAccountBean accountBean) {
        mConvListFoldedAccountBean.mAccountList.add(accountBean);
    }

    @Override
    public int getItemViewType() {
        return ConversationListAdapter.VIEW_TYPE_CONV;
    }

    /** The conversation of the group with the latest message. */
    @Override
    public ConvBean getConvBean() {
        ConvBean latest = null;
        for (ConvListAccountBean bean : mConvListFoldedAccountBean.mAccountList) {
            if (latest == null || ConvUiHelper.getLatestMsgTime(bean.mConvBean) > ConvUiHelper.getLatestMsgTime(latest)) {
                latest = bean.mConvBean;
            }
        }
        return latest;
    }

    @Override
    public long getLatestMsgTime() {
        ConvBean latest = getConvBean();
        return latest == null ? 0 : ConvUiHelper.getLatestMsgTime(latest);
    }

    @Override
    public void onBindViewHolder(final Context appContext, final Context activityContext, RecyclerView.ViewHolder holder, int position, SearchContext searchContext) {
        ConvItemViewHolder viewHolder = (ConvItemViewHolder) holder;
        ConvBean latest = getConvBean();
        if (latest != null) {
            ConversationListAdapterHelper.ConvBeanHandler.setupView(activityContext, searchContext, viewHolder, latest);
        }
        int unread = 0;
        for (ConvListAccountBean bean : mConvListFoldedAccountBean.mAccountList) {
            if (bean.mConvBean.disturbStatus != 1) {
                unread += bean.mConvBean.unReadCount;
            }
        }
        ConversationListAdapterHelper.setUnread(viewHolder, unread, false);
        if (viewHolder.mTitleView != null) {
            viewHolder.mTitleView.setText(mConvListFoldedAccountBean.mFoldedAccountBean == null ? null : mConvListFoldedAccountBean.mFoldedAccountBean.name);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatConvListDependency.onFoldedAccountItemClicked(activityContext, mConvListFoldedAccountBean, v);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mChatConvListDependency.onFoldedAccountItemLongClick(activityContext, mConvListFoldedAccountBean, v);
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnLongClickListener(null);
    }

    @Override
    public boolean hasUnReadMsg() {
        for (ConvListAccountBean bean : mConvListFoldedAccountBean.mAccountList) {
            if (bean.mConvBean.disturbStatus != 1 && bean.mConvBean.unReadCount > 0) {
                return true;
            }
        }
        return false;
    }
}
