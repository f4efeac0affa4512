/*
 * Represents one subscription-account conversation as a row of the conversation list. It wraps a
 * ConvListAccountBean and caches the conversation's latest message time. Row drawing goes to
 * ConversationListAdapterHelper.ConvBeanHandler after the base item's own binding. Taps and long
 * presses go to the injected IChatConvListDependency, but only after the base class's
 * checkActivityContext guard passes.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListAdapterHelper;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountInfo;

public class ConvListSubscriptionAccountListItem extends ConvListConvBaseItem {
    private final IChatConvListDependency mChatConvListDependency;
    private final ConvListAccountBean mConvListSubscriptionAccountBean;
    /**
     * Computed once in the constructor from the bean's ConvBean, so later message changes on that
     * ConvBean are not reflected here; a new item has to be built to pick up a newer time.
     */
    private final long mLatestMsgTime;

    public ConvListSubscriptionAccountListItem(ConvListAccountBean convListSubscriptionAccountBean, IChatConvListDependency chatConvListDependency) {
        mConvListSubscriptionAccountBean = convListSubscriptionAccountBean;
        mLatestMsgTime = ConvUiHelper.getLatestMsgTime(convListSubscriptionAccountBean.mConvBean);
        mChatConvListDependency = chatConvListDependency;
    }

    /**
     * Builds the account bean itself from a conversation and its account info, for callers that do
     * not already hold a ConvListAccountBean.
     */
    public ConvListSubscriptionAccountListItem(ConvBean convBean, AccountInfo accountInfo, IChatConvListDependency chatConvListDependency) {
        mConvListSubscriptionAccountBean = new ConvListAccountBean(convBean, accountInfo);
        mLatestMsgTime = ConvUiHelper.getLatestMsgTime(convBean);
        mChatConvListDependency = chatConvListDependency;
    }

    @Override
    public ConvBean getConvBean() {
        return mConvListSubscriptionAccountBean.mConvBean;
    }

    @Override
    public long getLatestMsgTime() {
        return mLatestMsgTime;
    }

    @Override
    public void onBindViewHolder(Context appContext, Context activityContext, RecyclerView.ViewHolder holder, int position, SearchContext searchContext) {
        super.onBindViewHolder(appContext, activityContext, holder, position, searchContext);
        ConversationListAdapterHelper.ConvBeanHandler.setupView(activityContext, searchContext,
                (ConvItemViewHolder) holder, mConvListSubscriptionAccountBean.mConvBean);
    }

    @Override
    public boolean isStickTop() {
        return mConvListSubscriptionAccountBean.mConvBean.stickyTopStatus == 1;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clearing both listeners means a recycled row view can no longer route taps to this item
        // once it is unbound.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnLongClickListener(null);
    }

    @Override
    public boolean hasUnReadMsg() {
        // A disturbStatus of 1 overrides any count: disturbStatus 1 with unReadCount 5 gives
        // false, while disturbStatus 0 with unReadCount 3 gives true.
        return mConvListSubscriptionAccountBean.mConvBean.disturbStatus != 1
                && mConvListSubscriptionAccountBean.mConvBean.unReadCount > 0;
    }

    @Override
    public void onClick(View v) {
        int preventResult = AnalyticsEventsBridge.onViewClick(v, this);
        // A result of 1 from the analytics bridge stops the click before it reaches the
        // dependency.
        if (preventResult == 1) {
            return;
        }
        if (!checkActivityContext()) {
            return;
        }
        // Uses the same click callback as system account items; only the long-click callback
        // differs between the two.
        mChatConvListDependency.onOfficialAccountItemClicked(mActivityContext.get(), mConvListSubscriptionAccountBean, v);
    }

    @Override
    public boolean onLongClick(View v) {
        if (!checkActivityContext()) {
            // Returning false leaves the long click unconsumed when the activity context check
            // fails.
            return false;
        }
        return mChatConvListDependency.onSubscriptionAccountItemLongClick(mActivityContext.get(), mConvListSubscriptionAccountBean, v);
    }
}
