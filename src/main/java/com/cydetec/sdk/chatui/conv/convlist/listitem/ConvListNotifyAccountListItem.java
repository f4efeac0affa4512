package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListAdapterHelper;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountInfo;

public class ConvListNotifyAccountListItem extends ConvListConvBaseItem {
    /** Row of a notification account conversation. */
    private final ConvListAccountBean mConvListNotifyAccountBean;
    private final IChatConvListDependency mChatConvListDependency;
    private final long mLatestMsgTime;

    public ConvListNotifyAccountListItem(ConvListAccountBean convListNotifyAccountBean, IChatConvListDependency chatConvListDependency) {
        mConvListNotifyAccountBean = convListNotifyAccountBean;
        mLatestMsgTime = ConvUiHelper.getLatestMsgTime(convListNotifyAccountBean.mConvBean);
        mChatConvListDependency = chatConvListDependency;
    }

    public ConvListNotifyAccountListItem(ConvBean convBean, AccountInfo accountInfo, IChatConvListDependency chatConvListDependency) {
        this(new ConvListAccountBean(convBean, accountInfo), chatConvListDependency);
    }

    @Override
    public ConvBean getConvBean() {
        return mConvListNotifyAccountBean.mConvBean;
    }

    @Override
    public long getLatestMsgTime() {
        return mLatestMsgTime;
    }

    @Override
    public boolean isStickTop() {
        return mConvListNotifyAccountBean.mConvBean.stickyTopStatus == 1;
    }

    @Override
    public void onBindViewHolder(Context appContext, Context activityContext, RecyclerView.ViewHolder holder, int position, SearchContext searchContext) {
        super.onBindViewHolder(appContext, activityContext, holder, position, searchContext);
        ConversationListAdapterHelper.ConvBeanHandler.setupView(activityContext, searchContext,
                (ConvItemViewHolder) holder, mConvListNotifyAccountBean.mConvBean);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnLongClickListener(null);
    }

    @Override
    public boolean hasUnReadMsg() {
        return mConvListNotifyAccountBean.mConvBean.disturbStatus != 1
                && mConvListNotifyAccountBean.mConvBean.unReadCount > 0;
    }

    @Override
    public void onClick(View v) {
        if (checkActivityContext()) {
            mChatConvListDependency.onOfficialAccountItemClicked(mActivityContext.get(), mConvListNotifyAccountBean, v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return checkActivityContext() && mChatConvListDependency.onNotityAccountItemLongClick(mActivityContext.get(), mConvListNotifyAccountBean, v);
    }
}
