package com.cydetec.sdk.chatui.conv.convlist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvItemViewHolder;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListBannerViewListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.conv.net.response.PartialUIConfigInfo;
import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows of the conversation list, with an optional banner on top and a loading or empty row in
     * place of the rows. It also walks the rows with unread messages for the "next unread" jump.
     */
    public static final int VIEW_TYPE_CONV = 0;
    public static final int VIEW_TYPE_LOADING = 1;
    public static final int VIEW_TYPE_EMPTY = 2;
    public static final int VIEW_TYPE_BANNER = 5;
    private final Context mAppContext;
    private final Activity mActivity;
    private final List<IConvListItem> mDataList = new ArrayList<>();
    private ConvListBannerViewListItem mBannerItem;
    private SearchContext mSearchContext;
    private int mState = VIEW_TYPE_CONV;
    private boolean mEmptyWithFilter;
    private int mCurFastUnreadConvPosition = -1;

    public ConversationListAdapter(Context appContext, Activity activity) {
        this(appContext, activity, false);
    }

    public ConversationListAdapter(Context appContext, Activity activity, boolean withSearch) {
        mAppContext = appContext;
        mActivity = activity;
    }

    public void setSearchContext(SearchContext searchContext) {
        mSearchContext = searchContext;
    }

    public void setDataList(List<IConvListItem> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        mState = VIEW_TYPE_CONV;
        notifyDataSetChanged();
    }

    public void showLoading() {
        mDataList.clear();
        mState = VIEW_TYPE_LOADING;
        notifyDataSetChanged();
    }

    /** @param withFilter the list is empty because of a filter, not for lack of conversations */
    public void showEmpty(boolean withFilter) {
        mDataList.clear();
        mEmptyWithFilter = withFilter;
        mState = VIEW_TYPE_EMPTY;
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mDataList.isEmpty();
    }

    public void setConvListBanners(PartialUIConfigInfo partialUIConfigInfo) {
        if (partialUIConfigInfo == null || partialUIConfigInfo.items == null || partialUIConfigInfo.items.isEmpty()) {
            mBannerItem = null;
        } else {
            if (mBannerItem == null) {
                mBannerItem = new ConvListBannerViewListItem();
            }
            mBannerItem.setPartialUIConfigInfo(partialUIConfigInfo);
        }
        notifyDataSetChanged();
    }

    public void onStart(RecyclerView recyclerView) {
        if (mBannerItem != null) {
            mBannerItem.setVisibleToUser(true);
            notifyDataSetChanged();
        }
    }

    public void onStop(RecyclerView recyclerView) {
        if (mBannerItem != null) {
            mBannerItem.setVisibleToUser(false);
        }
    }

    public void resetFastUnreadConvPosition() {
        mCurFastUnreadConvPosition = -1;
    }

    public int getCurFastUnreadConvPosition() {
        return mCurFastUnreadConvPosition;
    }

    /** Moves to the next row with unread messages after the current one, wrapping round; false when there is none. */
    public boolean notifyPositionEvent() {
        int offset = mBannerItem == null ? 0 : 1;
        int size = mDataList.size();
        int start = mCurFastUnreadConvPosition - offset;
        for (int i = 1; i <= size; i++) {
            int index = (start + i + size) % size;
            if (start < 0) {
                index = i - 1;
            }
            if (mDataList.get(index).hasUnReadMsg()) {
                mCurFastUnreadConvPosition = index + offset;
                return true;
            }
        }
        return false;
    }

    private IConvListItem getItem(int position) {
        if (mBannerItem != null) {
            if (position == 0) {
                return mBannerItem;
            }
            position--;
        }
        return position < mDataList.size() ? mDataList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        int banner = mBannerItem == null ? 0 : 1;
        if (mDataList.isEmpty() && mState != VIEW_TYPE_CONV) {
            return banner + 1;
        }
        return banner + mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        IConvListItem item = getItem(position);
        return item == null ? mState : item.getItemViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_BANNER:
                return ConvListBannerViewListItem.onCreateViewHolder(inflater, parent);
            case VIEW_TYPE_LOADING:
            case VIEW_TYPE_EMPTY:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.chatui_conv_list_state_item, parent, false)) {
                };
            default:
                return new ConvItemViewHolder(inflater.inflate(R.layout.chatui_conv_list_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IConvListItem item = getItem(position);
        if (item != null) {
            item.onBindViewHolder(mAppContext, mActivity, holder, position, mSearchContext);
            return;
        }
        TextView stateView = holder.itemView.findViewById(R.id.chatui_conv_list_state_text);
        stateView.setText(mState == VIEW_TYPE_LOADING ? R.string.chatui_conv_list_loading
                : mEmptyWithFilter ? R.string.chatui_conv_list_filter_empty : R.string.chatui_conv_list_empty);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        IConvListItem item = position == RecyclerView.NO_POSITION ? null : getItem(position);
        if (item != null) {
            item.onViewRecycled(holder);
        }
    }
}
