package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListAdapterHelper;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.im.bean.ConvBean;

public class ConvListConversationListItem extends ConvListConvBaseItem {
    /** Row of a one-to-one or group conversation. */
    private final ConvBean mConvBean;
    private final IChatConvListDependency mChatConvListDependency;
    private final long mLatestMsgTime;

    public ConvListConversationListItem(ConvBean convBean, IChatConvListDependency chatConvListDependency) {
        mConvBean = convBean;
        mChatConvListDependency = chatConvListDependency;
        mLatestMsgTime = ConvUiHelper.getLatestMsgTime(convBean);
    }

    @Override
    public ConvBean getConvBean() {
        return mConvBean;
    }

    @Override
    public long getLatestMsgTime() {
        return mLatestMsgTime;
    }

    @Override
    public boolean isStickTop() {
        return mConvBean.stickyTopStatus == 1;
    }

    @Override
    public void onBindViewHolder(Context appContext, Context activityContext, RecyclerView.ViewHolder holder, int position, SearchContext searchContext) {
        super.onBindViewHolder(appContext, activityContext, holder, position, searchContext);
        ConversationListAdapterHelper.ConvBeanHandler.setupView(activityContext, searchContext, (ConvItemViewHolder) holder, mConvBean);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnLongClickListener(null);
    }

    @Override
    public boolean hasUnReadMsg() {
        return mConvBean.disturbStatus != 1 && mConvBean.unReadCount > 0;
    }

    @Override
    public void onClick(View v) {
        if (checkActivityContext()) {
            mChatConvListDependency.onConvListChatAndGroupItemClick(mActivityContext.get(), mConvBean, v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return checkActivityContext() && mChatConvListDependency.onConvListChatAndGroupItemLongClick(mActivityContext.get(), mConvBean, v);
    }
}
