package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public class TopBarBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The pages of a top-bar pager. */
    private final List<TopBarBaseItem> mDatas = new ArrayList<>();

    public List<TopBarBaseItem> getDatas() {
        return mDatas;
    }

    public void setDatas(List<TopBarBaseItem> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return TopBarZeroItem.onCreateViewHolder(parent);
            case 1:
                return TopBarOneItem.onCreateViewHolder(parent);
            case 2:
                return TopBarTwoItem.onCreateViewHolder(parent);
            case 3:
                return TopBarThreeItem.onCreateViewHolder(parent);
            case 4:
                return TopBarFourItem.onCreateViewHolder(parent);
            default:
                throw new AssertionError("unknown viewType = " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mDatas.get(position).onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
