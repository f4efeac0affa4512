/*
 * Represents one system-account conversation as a row of the conversation list and mirrors the
 * subscription-account item step for step. It holds a ConvListAccountBean, caches the latest
 * message time and binds the shared conversation row view. It reports pinned and unread state from
 * the ConvBean's status fields. Long presses go to the dependency's system-account callback
 * instead of the subscription one.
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

public class ConvListSystemAccountListItem extends ConvListConvBaseItem {
    private final IChatConvListDependency mChatConvListDependency;
    private final ConvListAccountBean mConvListSystemAccountBean;
    /**
     * Fixed at construction from the ConvBean, so later updates to that conversation need a new
     * item to change the ordering time.
     */
    private final long mLatestMsgTime;

    public ConvListSystemAccountListItem(ConvListAccountBean convListSystemAccountBean, IChatConvListDependency chatConvListDependency) {
        mConvListSystemAccountBean = convListSystemAccountBean;
        mLatestMsgTime = ConvUiHelper.getLatestMsgTime(convListSystemAccountBean.mConvBean);
        mChatConvListDependency = chatConvListDependency;
    }

    /**
     * Wraps the conversation and its account info into a new ConvListAccountBean when the caller
     * has no bean yet.
     */
    public ConvListSystemAccountListItem(ConvBean convBean, AccountInfo accountInfo, IChatConvListDependency chatConvListDependency) {
        mConvListSystemAccountBean = new ConvListAccountBean(convBean, accountInfo);
        mLatestMsgTime = ConvUiHelper.getLatestMsgTime(convBean);
        mChatConvListDependency = chatConvListDependency;
    }

    @Override
    public ConvBean getConvBean() {
        return mConvListSystemAccountBean.mConvBean;
    }

    @Override
    public long getLatestMsgTime() {
        return mLatestMsgTime;
    }

    @Override
    public void onBindViewHolder(Context appContext, Context activityContext, RecyclerView.ViewHolder holder, int position, SearchContext searchContext) {
        super.onBindViewHolder(appContext, activityContext, holder, position, searchContext);
        ConversationListAdapterHelper.ConvBeanHandler.setupView(activityContext, searchContext,
                (ConvItemViewHolder) holder, mConvListSystemAccountBean.mConvBean);
    }

    @Override
    public boolean isStickTop() {
        // Only a stickyTopStatus of exactly 1 counts as pinned; any other value, including 0, does
        // not.
        return mConvListSystemAccountBean.mConvBean.stickyTopStatus == 1;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Removes both listeners so a recycled view does not keep calling into this item after it
        // is unbound.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnLongClickListener(null);
    }

    @Override
    public boolean hasUnReadMsg() {
        // An unReadCount of 0 or below always gives false; a positive count gives true unless
        // disturbStatus equals 1.
        return mConvListSystemAccountBean.mConvBean.disturbStatus != 1
                && mConvListSystemAccountBean.mConvBean.unReadCount > 0;
    }

    @Override
    public void onClick(View v) {
        int preventResult = AnalyticsEventsBridge.onViewClick(v, this);
        // The analytics bridge can stop the click: a result of 1 returns before the context check
        // or the callback.
        if (preventResult == 1) {
            return;
        }
        if (!checkActivityContext()) {
            return;
        }
        // System items call onOfficialAccountItemClicked, the same callback the subscription item
        // uses for taps.
        mChatConvListDependency.onOfficialAccountItemClicked(mActivityContext.get(), mConvListSystemAccountBean, v);
    }

    @Override
    public boolean onLongClick(View v) {
        if (!checkActivityContext()) {
            return false;
        }
        // Passes the dependency's answer straight back, so the dependency decides whether the long
        // press is consumed.
        return mChatConvListDependency.onSystemAccountItemLongClick(mActivityContext.get(), mConvListSystemAccountBean, v);
    }
}
