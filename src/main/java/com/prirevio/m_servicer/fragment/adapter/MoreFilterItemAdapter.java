/*
 * Shows one filter row's choices as tappable chips and reports the current selection to its
 * parent. Selection lives in each bean's isSelected flag. A tap runs setSelectedItem, which either
 * clears the tapped chip or makes it the only selected one. The selected beans are then gathered
 * and passed to FilterClickListener, and the list is redrawn so colours follow the flags.
 */
package com.prirevio.m_servicer.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.activity.MoreFilterActivity;
import com.prirevio.m_servicer.bean.FilterBean;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.ArrayList;
import java.util.List;

public class MoreFilterItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list is kept as given and its beans are changed in place, so anyone else
     * holding them sees the selection.
     */
    private List<FilterBean.FilterItemBean> filterItemList;
    private FilterClickListener filterClickListener;

    public MoreFilterItemAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FilterBean.FilterItemBean> list) {
        this.filterItemList = list;
        notifyDataSetChanged();
    }

    public void setFilterClickListener(FilterClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_more_filter_select_item, parent, false);
        return new SelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        setSelectItemData((SelectViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return filterItemList == null ? 0 : filterItemList.size();
    }

    /**
     * 选择类型的数据设置
     */
    private void setSelectItemData(SelectViewHolder holder, final int position) {
        final FilterBean.FilterItemBean item = filterItemList.get(position);
        holder.textView.setText(item.name);

        // Unselected colours are the default and the selected pair replaces them when isSelected
        // is set; both are applied on every bind because holders are reused.
        int bgColorId = R.color.filter_bg_button_unselect;
        int textColorId = R.color.color_222222;
        if (item.isSelected) {
            bgColorId = R.color.filter_bg_button_select;
            textColorId = R.color.color_0984F9;
        }
        holder.textView.setTextColor(context.getResources().getColor(textColorId));
        holder.textView.setBackgroundResource(bgColorId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                setSelectedItem(item);
                List<FilterBean.FilterItemBean> seletedFilterList = new ArrayList<>();
                for (FilterBean.FilterItemBean itemBean : filterItemList) {
                    if (itemBean.isSelected) {
                        seletedFilterList.add(itemBean);
                    }
                }
                // A listener must be set before the first tap, since it is called without a null
                // check.
                filterClickListener.onFilterClick(seletedFilterList);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Tapping a selected chip clears just that chip unless its type is FILTER_DATE. In every other
     * case all chips are cleared first and the tapped one is selected, so at most one ends up
     * selected. E.g. with A selected, tapping B leaves only B; tapping B again leaves none.
     */
    private void setSelectedItem(FilterBean.FilterItemBean item) {
        if (item.isSelected && !(item.type.equals(MoreFilterActivity.FILTER_DATE))) {
            item.isSelected = false;
            notifyDataSetChanged();
            return;
        }
        for (FilterBean.FilterItemBean itemBean : filterItemList) {
            itemBean.isSelected = false;
        }
        item.isSelected = true;
    }

    public class SelectViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public SelectViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_select_item);
        }
    }

    public interface FilterClickListener {
        void onFilterClick(List<FilterBean.FilterItemBean> filterItemList);
    }
}
