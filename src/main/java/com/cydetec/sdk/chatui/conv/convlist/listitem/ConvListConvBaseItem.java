package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListAdapter;
import java.lang.ref.WeakReference;

public abstract class ConvListConvBaseItem implements IConvListItem, View.OnClickListener, View.OnLongClickListener {
    /** Row of a single conversation; the row's clicks come to the item, with the activity it was bound in. */
    protected WeakReference<Context> mActivityContext;

    public abstract boolean isStickTop();

    @Override
    public int getItemViewType() {
        return ConversationListAdapter.VIEW_TYPE_CONV;
    }

    @Override
    public void onBindViewHolder(Context appContext, Context activityContext, RecyclerView.ViewHolder holder, int position, SearchContext searchContext) {
        mActivityContext = new WeakReference<>(activityContext);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
    }

    protected boolean checkActivityContext() {
        return mActivityContext != null && mActivityContext.get() != null;
    }
}
