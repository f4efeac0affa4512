/*
 * Binds a list of staff entrance entries into a RecyclerView, each row showing a title and an icon
 * loaded by LJImageLoader. Tapping a complete row opens its scheme: web addresses in
 * WebViewActivity, anything else through Router.
 */
package com.prirevio.m_servicer.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.prirevio.m_servicer.web.WebViewActivity;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.cydetec.router2.Router;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.List;

public class EntranceAdapter extends RecyclerView.Adapter<EntranceAdapter.ViewHolder> {
    private Context context;
    private List<StaffInfoBean.EntranceList> list;

    public EntranceAdapter(Context context, List<StaffInfoBean.EntranceList> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_entrance, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        // item is final so the click listener created below can read it.
        final StaffInfoBean.EntranceList item = list.get(position);
        // Entries missing a title or icon are shown empty, with no click action.
        if (item == null || TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.icon)) {
            // Rows are recycled, so text, image and listener from an earlier binding are cleared
            // rather than left showing.
            holder.textView.setText(null);
            holder.imageView.setImageDrawable(null);
            holder.linearLayout.setOnClickListener(null);
            return;
        }

        holder.textView.setText(item.title);
        LJImageLoader.with(context).url(item.icon).into(holder.imageView);
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                if (!TextUtils.isEmpty(item.scheme)) {
                    if (item.scheme.startsWith("http")) {
                        WebViewActivity.startActivity(context, item.scheme);
                    } else {
                        Router.create(item.scheme).navigate(context);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so changes to it need a notify call before the RecyclerView
        // sees them, and it must not be null.
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearLayout;
        private ImageView imageView;
        private TextView textView;

        /**
         * Looks up the three views once per holder, so binding does not search the layout again.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.ll_entrance);
            imageView = itemView.findViewById(R.id.iv_entrance);
            textView = itemView.findViewById(R.id.tv_entrance);
        }
    }
}
