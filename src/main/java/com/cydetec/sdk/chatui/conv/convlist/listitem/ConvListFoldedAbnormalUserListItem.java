package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListAdapter;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListAdapterHelper;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;
import java.util.ArrayList;
import java.util.List;

public class ConvListFoldedAbnormalUserListItem implements IConvListItem {
    /** One row standing for the conversations with users of a fold group (e.g. marked abnormal). */
    private final ConvUserFoldGroupInfo mConvUserFoldGroupInfo;
    private final IChatConvListDependency mChatConvListDependency;
    private final List<ConvBean> mConvList = new ArrayList<>();

    public ConvListFoldedAbnormalUserListItem(ConvUserFoldGroupInfo convUserFoldGroupInfo, IChatConvListDependency chatConvListDependency) {
        mConvUserFoldGroupInfo = convUserFoldGroupInfo;
        mChatConvListDependency = chatConvListDependency;
    }

    public void addConvBean(ConvBean convBean) {
        mConvList.add(convBean);
    }

    @Override
    public int getItemViewType() {
        return ConversationListAdapter.VIEW_TYPE_CONV;
    }

    @Override
    public ConvBean getConvBean() {
        ConvBean latest = null;
        for (ConvBean bean : mConvList) {
            if (latest == null || ConvUiHelper.getLatestMsgTime(bean) > ConvUiHelper.getLatestMsgTime(latest)) {
                latest = bean;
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
        for (ConvBean bean : mConvList) {
            if (bean.disturbStatus != 1) {
                unread += bean.unReadCount;
            }
        }
        ConversationListAdapterHelper.setUnread(viewHolder, unread, false);
        if (viewHolder.mTitleView != null) {
            viewHolder.mTitleView.setText(mConvUserFoldGroupInfo.name);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatConvListDependency.onFoldedAbnormalUserItemClicked(activityContext, mConvUserFoldGroupInfo, mConvList, v);
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public boolean hasUnReadMsg() {
        for (ConvBean bean : mConvList) {
            if (bean.disturbStatus != 1 && bean.unReadCount > 0) {
                return true;
            }
        }
        return false;
    }
}
