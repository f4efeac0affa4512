/*
 * Lists storage orders waiting to be recorded. Each row shows the contact, the total and remaining
 * counts, service names, creation time, order code and a state tag. The record button opens a
 * Flutter container page through Router for that order. State 10 or 20 adds a state tag and sets
 * the button row's visibility. Any other state puts back the visibility the layout had when the
 * holder was created.
 */
package com.prirevio.m_servicer.feed.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.RemindTagsBean;
import com.prirevio.m_servicer.bean.WashStorageBean;
import com.prirevio.m_servicer.fragment.adapter.TagAdapter;
import com.prirevio.m_servicer.utils.TimeUtils;
import com.prirevio.m_servicer.view.ListLinerLayout;
import com.prirevio.m_servicer.widgets.OrderButton;
import com.cydetec.router2.Router;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.ArrayList;
import java.util.List;

public class WashQualityAdapter extends RecyclerView.Adapter {
    private Context context;
    List<WashStorageBean.ListBean> data;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Analytics is notified first, then the typed overload binds; the cast relies on
        // onCreateViewHolder building only this ViewHolder.
        AnalyticsEventsBridge.onBindViewHolder(this, holder,position);
        onBindViewHolder((ViewHolder) holder, position);
    }
    public WashQualityAdapter( Context context, List<WashStorageBean.ListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_put_starage, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final WashStorageBean.ListBean bean = data.get(position);
        viewHolder.tv_order_name.setText(bean.getContactName());
        // For a total of 5 with 2 remaining this reads "共5件 | 还有 2 件未录入".
        viewHolder.tv_order_info.setText("共" + bean.getTotalCount() +"件" + " | 还有 "  + bean.getRemainCount() + " 件未录入");
        viewHolder.tv_siNames.setText(bean.getSiNames());
        // The create time is formatted as "yyyy-MM-dd HH:mm".
        viewHolder.tv_time.setText(TimeUtils.long2YMDH(bean.getCreateTime(),"yyyy-MM-dd HH:mm"));
        viewHolder.tv_orderCode.setText(bean.getOrderCode());

        // A row tap is only reported to analytics; it does not navigate.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEventsBridge.onViewClick(view, this);
            }
        });

        // Styling is reset on each bind because holders are recycled between rows.
        viewHolder.btn_record.setBackgroundResource(R.drawable.button_mian);
        viewHolder.btn_record.setTextColor(viewHolder.btn_record.getContext().getResources().getColor(R.color.white));

        viewHolder.btn_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the bridge returns 1 the click is consumed and no navigation happens.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                // Passes the page address and the order code as extras, with request code 906
                // attached to the navigation.
                Router.create("bjservicer://flutter/container").with("flutter_url", "bjservicer://wash_collect_storage_page").with("orderCode", bean.getOrderCode()).requestCode(906).navigate(context);
            }
        });


        // State 10 hides the button row, state 20 shows it; any other state adds no tag and restores
        // the button row's visibility from the inflated layout.
        List<RemindTagsBean> repairTags = new ArrayList<>();
        if(bean.getState()==10){
            // The tag takes its text from the state name and its code from the state, which is 10
            // here.
            RemindTagsBean goodsTagsBean = new RemindTagsBean();
            goodsTagsBean.setName(bean.getStateName());
            goodsTagsBean.setCode(10);
            repairTags.add(goodsTagsBean);

            viewHolder.l_btnList.setVisibility(View.GONE);

        }
        else   if(bean.getState()==20){
            RemindTagsBean goodsTagsBean = new RemindTagsBean();
            goodsTagsBean.setName(bean.getStateName());
            goodsTagsBean.setCode(20);
            repairTags.add(goodsTagsBean);


            viewHolder.l_btnList.setVisibility(View.VISIBLE);

        }
        else {
            // Without this, a holder last used for a state-10 row would keep its buttons hidden.
            viewHolder.l_btnList.setVisibility(viewHolder.defaultBtnListVisibility);
        }



        // A new TagAdapter is built on every bind. For states other than 10 and 20 its list is
        // empty, which clears the tags left by the previous row.
        viewHolder.l_tagList.setDivider(4);
        TagAdapter mTagAdapter = new TagAdapter(repairTags);
        viewHolder.l_tagList.setAdapter(mTagAdapter);
        viewHolder.l_tagList.notifyDataChanged();

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_order_name;
        protected TextView tv_order_info;
        protected TextView tv_siNames;
        protected TextView tv_time;
        protected TextView tv_orderCode;

        protected OrderButton btn_record;
        protected ListLinerLayout l_tagList;

        protected LinearLayout l_btnList;
        private final int defaultBtnListVisibility;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_order_name = (TextView) itemView.findViewById(R.id.order_name);
            tv_order_info = (TextView) itemView.findViewById(R.id.order_num_info);
            tv_siNames = (TextView) itemView.findViewById(R.id.siNames);
            tv_time = (TextView) itemView.findViewById(R.id.time);
            tv_orderCode = (TextView) itemView.findViewById(R.id.orderCode);

            btn_record = (OrderButton) itemView.findViewById(R.id.btn_record);

            l_tagList = (ListLinerLayout) itemView.findViewById(R.id.tag_list);
            l_btnList = (LinearLayout) itemView.findViewById(R.id.btn_list);
            // Read in the constructor, before any bind changes the row, so it holds the visibility
            // set by the inflated layout.
            defaultBtnListVisibility = l_btnList.getVisibility();


        }
    }



}
