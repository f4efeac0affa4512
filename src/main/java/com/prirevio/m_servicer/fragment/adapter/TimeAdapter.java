/*
 * Binds time-slot descriptions into a CommAdapter list and highlights the one checked position
 * with pressed colours and a selected background.
 */
package com.prirevio.m_servicer.fragment.adapter;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.wash.WashSerachTag;

import java.util.List;

public class TimeAdapter extends CommAdapter<WashSerachTag.ListBean.TimesBean> {

    private static final String TAG = "TimeAdapter";

    /**
     * -1 means no slot is checked, so every row draws unselected until setChechedPosition is
     * called.
     */
    private int chechedPosition = -1;//选中项

    public TimeAdapter(List<WashSerachTag.ListBean.TimesBean> mData, int mLayoutRes) {
        super(mData, mLayoutRes);
    }

    @Override
    public void bindView(ViewHolder holder, WashSerachTag.ListBean.TimesBean obj, int position) {
        holder.setText(R.id.tv, obj.getDesc());
        if (position == chechedPosition) {
            holder.setTextColor(R.id.tv, R.color.time_tv_press);
            holder.setTextBg(R.id.bg_tv, R.drawable.bg_tag_section);
        }else {
            holder.setTextColor(R.id.tv, R.color.time_tv_normal);
            holder.setTextBg(R.id.bg_tv, R.drawable.bg_tag_section_unselected);
        }
    }

    /**
     * Redraws the whole list so both the old and new checked rows repaint; a position outside the
     * list leaves every row unselected.
     */
    public void setChechedPosition(int chechedPosition) {
        this.chechedPosition = chechedPosition;
        notifyDataSetChanged();
    }

    public int getChechedPosition() {
        return chechedPosition;
    }

    @Override
    public WashSerachTag.ListBean.TimesBean getItem(int position) {
        return super.getItem(position);
    }
}
