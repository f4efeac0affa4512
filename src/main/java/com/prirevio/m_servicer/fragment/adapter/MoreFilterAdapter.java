/*
 * Shows a list of filter rows, each either a start/end date-time pair or a grid of choice chips,
 * and collects the user's picks into one shared key-to-value map. Choice rows host a nested
 * MoreFilterItemAdapter whose click callback writes the first selected value under the row's key.
 * Date rows open a picker dialog and store the formatted time on the row's bean. Once both ends
 * are set and in order, they write a start-end timestamp pair. After each accepted change the
 * whole map goes to the FilterResultListener, so setData should run before display and the
 * listener should be set before user input.
 */
package com.prirevio.m_servicer.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.activity.MoreFilterActivity;
import com.prirevio.m_servicer.bean.FilterBean;
import com.prirevio.m_servicer.utils.DateDialogUtil;
import com.prirevio.m_servicer.utils.DensityUtil;
import com.prirevio.m_servicer.utils.SpaceItemDecoration;
import com.prirevio.m_servicer.utils.TimeUtils;
import com.prirevio.m_servicer.utils.ToastUtil;
import com.cydetec.alliance.share.util.DialogUtils;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes from getItemViewType: only a row whose type equals
     * MoreFilterActivity.FILTER_DATE gets DATE_ITEM_TYPE, and every other row gets
     * SELECT_ITEM_TYPE.
     */
    private static final int DATE_ITEM_TYPE = 0;
    private static final int SELECT_ITEM_TYPE = 1;
    private Context context;
    private List<FilterBean.FilterItemBean> filterList;
    /**
     * Filter key to chosen value, shared by every row and handed whole to the listener; date rows
     * store "start-end" timestamps, choice rows the selected child's value.
     */
    private Map<String, String> param = new HashMap<>();

    private FilterResultListener filterResultListener;

    public MoreFilterAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the row list but merges the given params into the existing map, so keys from
     * earlier calls remain until resetData; a null or empty map adds nothing.
     */
    public void setData(List<FilterBean.FilterItemBean> filterList, Map<String, String> param) {
        this.filterList = filterList;
        if (param != null && !param.isEmpty()) {
            this.param.putAll(param);
        }
        notifyDataSetChanged();
    }

    public void setFilterResultListener(FilterResultListener listener) {
        this.filterResultListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == DATE_ITEM_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_more_filter_date_item, parent, false);
            return new TwoDateViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_more_filter_select_item, parent, false);
            return new SelectViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The analytics hook runs first on every bind, then the holder's class, fixed by
        // getItemViewType, picks the binder.
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        if (holder instanceof TwoDateViewHolder) {
            setSelectDateData((TwoDateViewHolder) holder, position);
        } else {
            setSelectItemData((SelectViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return filterList == null ? 0 : filterList.size();
    }

    @Override
    public int getItemViewType(int position) {
        //设置视图类型
        if (filterList.get(position).type.equals(MoreFilterActivity.FILTER_DATE)) {
            return DATE_ITEM_TYPE;
        } else {
            return SELECT_ITEM_TYPE;
        }
    }

    /**
     * 选择类型的数据设置
     */
    private void setSelectItemData(SelectViewHolder holder, final int position) {
        holder.tvTitle.setText(filterList.get(position).name);
        // A row with no children hides its grid and never registers a click callback, so it never
        // writes to param.
        if (filterList.get(position).children == null || filterList.get(position).children.isEmpty()) {
            holder.rvSelect.setVisibility(View.GONE);
        } else {
            // A fresh child adapter is built on every bind; selection survives rebinding only
            // because it lives in each child bean's isSelected flag.
            final MoreFilterItemAdapter adapter = new MoreFilterItemAdapter(context);
            holder.rvSelect.setAdapter(adapter);
            holder.rvSelect.setVisibility(View.VISIBLE);
            //组装数据
            adapter.setData(filterList.get(position).children);

            adapter.setFilterClickListener(new MoreFilterItemAdapter.FilterClickListener() {
                @Override
                public void onFilterClick(List<FilterBean.FilterItemBean> filterList) {
                    StringBuilder builder = new StringBuilder();
                    // Only the first selected child's value is used; deselecting leaves the list
                    // empty, so an empty string is stored under the row's key rather than the key
                    // being removed.
                    if (!filterList.isEmpty()) {
                        builder.append(filterList.get(0).value);
                    }
                    // The outer list is reached through MoreFilterAdapter.this because the
                    // callback's parameter shadows the field; position is the one captured at bind
                    // time.
                    param.put(MoreFilterAdapter.this.filterList.get(position).key, builder.toString());

                    if (filterResultListener != null) {
                        filterResultListener.onFilterResult(param);
                    }
                }
            });
        }
    }

    private void setSelectDateData(final TwoDateViewHolder holder, final int position) {
        holder.tvTitle.setText(filterList.get(position).name);

        //两个时间，点击弹出滚轮选择
        if (filterList.get(position).startTime != null) {
            // Stored times have a space between date and time; swapping it for a newline shows
            // them on two lines.
            holder.tvStartTime.setText(filterList.get(position).startTime.replace(' ', '\n'));
        }
        holder.tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return value of 1 from the analytics click hook consumes the click before the
                // picker opens.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                showDatePickDialog(holder.tvStartTime, filterList.get(position).name, filterList.get(position), true);
            }
        });

        if (filterList.get(position).endTime != null) {
            holder.tvEndTime.setText(filterList.get(position).endTime.replace(' ', '\n'));
        }
        holder.tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                showDatePickDialog(holder.tvEndTime, filterList.get(position).name, filterList.get(position), false);
            }
        });
    }

    public class TwoDateViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvStartTime;
        private TextView tvEndTime;

        public TwoDateViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_more_filter_date_title);
            tvStartTime = (TextView) itemView.findViewById(R.id.tv_filter_start_date);
            tvEndTime = (TextView) itemView.findViewById(R.id.tv_filter_end_date);
        }
    }

    public class SelectViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private RecyclerView rvSelect;

        public SelectViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_more_filter_select_title);
            rvSelect = (RecyclerView) itemView.findViewById(R.id.rv_more_filter_select);
            // Each choice grid lays children out three per row with 8 dp spacing, set once per
            // holder so rebinding does not add decorations again.
            rvSelect.setLayoutManager(new GridLayoutManager(context, 3));
            rvSelect.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(context, 8), 3));
        }
    }

    /**
     * 重置数据
     */
    public void resetData() {
        // Clears every collected value but leaves the beans' times and selected flags alone and
        // does not refresh the list.
        param.clear();
    }

    /**
     * Opens a date-time picker starting at the current time; on confirm it saves the pick on the
     * bean as start or end per isStartTime, and writes to param only once both ends exist and
     * start is not after end. Cancelling changes nothing.
     */
    private void showDatePickDialog(final TextView textView, String title, final FilterBean.FilterItemBean itemBean, final boolean isStartTime) {
        DateDialogUtil.showDateDialog(context, System.currentTimeMillis(), title, new DialogUtils.DatePickerCallback() {

            @Override
            public void onConfirm(int year, int month, int day, int hour, int minute) {
                //时间选择后回调
                String timeAll = year + "/";
                if (month < 10) {
                    timeAll += "0" + month;
                } else {
                    timeAll += month + "";
                }
                timeAll += "/";
                if (day < 10) {
                    timeAll += "0" + day;
                } else {
                    timeAll += day + "";
                }
                timeAll += " ";
                if (hour < 10) {
                    timeAll += "0" + hour;
                } else {
                    timeAll += hour + "";
                }
                timeAll += ":";
                if (minute < 10) {
                    timeAll += "0" + minute;
                } else {
                    timeAll += minute + "";
                }
                if (isStartTime) {
                    itemBean.startTime = timeAll;
                } else {
                    itemBean.endTime = timeAll;
                }
                // The label gets the space-separated form here, unlike the newline form used when
                // binding.
                textView.setText(timeAll);


                // The first pick of a pair only updates the bean and label; a toast asks for the
                // other end and param is left unchanged.
                if (TextUtils.isEmpty(itemBean.startTime) || TextUtils.isEmpty(itemBean.endTime)) {
                    ToastUtil.toast("开始时间和结束时间都需要填写");
                    return;
                }
                // Both strings are parsed with the TIME_Y_M_D_H_M pattern so the two ends can be
                // compared as numbers.
                long startTs = TimeUtils.convertDateStringToTimeStamp(itemBean.startTime, TimeUtils.TIME_Y_M_D_H_M);
                long endTs = TimeUtils.convertDateStringToTimeStamp(itemBean.endTime, TimeUtils.TIME_Y_M_D_H_M);
                // Equal times pass; if start is later, only the end just picked is cleared on the
                // bean and its label, and the other end is kept.
                if (startTs > endTs) {
                    ToastUtil.toast("开始时间不能晚于结束时间");
                    if (isStartTime) {
                        itemBean.startTime = "";
                    } else {
                        itemBean.endTime = "";
                    }
                    textView.setText("");
                    return;
                }

                // Stored as "start-end", e.g. timestamps 100 and 200 become "100-200".
                param.put(itemBean.key, startTs + "-" + endTs);

                if (filterResultListener != null) {
                    filterResultListener.onFilterResult(param);
                }
            }

            @Override
            public void onCancel() {
            }
        });

    }

    /**
     * Receives the adapter's own param map, not a copy, after each accepted choice or valid date
     * range.
     */
    public interface FilterResultListener {
        void onFilterResult(Map<String, String> param);
    }
}
