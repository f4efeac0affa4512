/*
 * Shows quality-test orders as rows, each with a clothing count, creation time, order code and
 * clothing text. Each row has a delete button and an examine button. Clicks go to the shared
 * CommActionListener with the row's bean and a numeric code. The list is held by reference:
 * callers change it and notify the adapter themselves.
 */
package com.prirevio.m_servicer.feed.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.wash.WashExamine;
import com.prirevio.m_servicer.listener.CommActionListener;
import com.prirevio.m_servicer.utils.TimeUtils;
import com.prirevio.m_servicer.widgets.OrderButton;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.List;

public class WashExamineAdapter extends RecyclerView.Adapter {
    private List<WashExamine.ListBean> data;
    private Context context;
    private CommActionListener commListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reports the bind to the analytics bridge before the typed overload does the real work;
        // the cast holds because onCreateViewHolder only creates this ViewHolder.
        AnalyticsEventsBridge.onBindViewHolder(this, holder,position);
        onBindViewHolder((ViewHolder) holder, position);
    }

    public WashExamineAdapter(Context context, List<WashExamine.ListBean> data, CommActionListener commListener) {
        this.context = context;
        this.data = data;
        this.commListener = commListener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_examine, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final WashExamine.ListBean bean = data.get(position);
        // A count of 3 shows as "3件衣物".
        viewHolder.tv_cloth_name.setText(bean.getCount() + "件衣物");
        viewHolder.tv_cloth_time.setText(TimeUtils.long2YMDH(bean.getCreateTime(),"yyyy-MM-dd HH:mm"));
        viewHolder.tv_cloth_code.setText(bean.getQualityTestOrderCode());
        viewHolder.tv_cloth_info.setText(bean.getClothes());

        // Button styling is reapplied on every bind, so a recycled holder never keeps a look set
        // elsewhere.
        viewHolder.btn_examine.setBackgroundResource(R.drawable.button_mian);
        viewHolder.btn_examine.setTextColor(viewHolder.btn_examine.getContext().getResources().getColor(R.color.white));
        viewHolder.btn_delete.setBackgroundResource(R.drawable.button_secondary);
        viewHolder.btn_delete.setTextColor(viewHolder.btn_delete.getContext().getResources().getColor(R.color.tab_value));

        // Listeners are replaced on every bind, so the captured bean always belongs to the row now
        // shown.
        viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A return value of 1 from the bridge consumes the click, and the listener is not
                // called.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                // Code 907 marks delete and 908 marks examine; the listener tells the two buttons
                // apart only by this code.
                commListener.onSuc(907, bean);
            }
        });
        viewHolder.btn_examine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                commListener.onSuc(908, bean);
            }
        });


    }

    @Override
    public int getItemCount() {
        // Throws if the list passed to the constructor was null.
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_cloth_name;
        protected TextView tv_cloth_time;
        protected TextView tv_cloth_code;
        protected TextView tv_cloth_info;
        protected OrderButton btn_delete;
        protected OrderButton btn_examine;

        /**
         * Views are looked up once per holder and reused for every row it later shows.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_cloth_name = (TextView) itemView.findViewById(R.id.tv_cloth_name);
            tv_cloth_time = (TextView) itemView.findViewById(R.id.tv_cloth_time);
            tv_cloth_code = (TextView) itemView.findViewById(R.id.tv_cloth_code);
            tv_cloth_info = (TextView) itemView.findViewById(R.id.tv_cloth_info);
            btn_delete = (OrderButton) itemView.findViewById(R.id.btn_delete);
            btn_examine = (OrderButton) itemView.findViewById(R.id.btn_examine);


        }
    }


}
