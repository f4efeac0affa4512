/*
 * Hosts a filter panel made of a RecyclerView list, a confirm button and a reset button. setData
 * stores the item list and seeds callBackParam with any preset params. Each time the adapter
 * reports a changed selection, getFilterResultData drops blank values and replaces the contents of
 * callBackParam with the rest. Confirm hands callBackParam to the listener. Reset clears the
 * adapter, the dates and child selections in the stored item list, and the params. Every
 * constructor runs initView, so the adapter exists before setData is called.
 */
package com.prirevio.m_servicer.view;

import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.activity.MoreFilterActivity;
import com.prirevio.m_servicer.bean.FilterBean;
import com.prirevio.m_servicer.fragment.adapter.MoreFilterAdapter;
import com.prirevio.m_servicer.listener.FilterListener;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MoreFilterView extends LinearLayout {
    private Button btnConfirm;
    private RecyclerView rvFilter;
    private MoreFilterAdapter moreFilterAdapter;
    private Button btnReset;
    private FilterListener filterConfirmListener;
    /**
     * Holds the current non-blank filter values. This same map instance is passed on confirm and
     * is only ever cleared and refilled in place, so a listener that keeps the reference sees
     * later changes.
     */
    private final Map<String, String> callBackParam = new HashMap<>();
    private List<FilterBean.FilterItemBean> filterList;
    private Context context;

    public MoreFilterView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MoreFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * The params are merged without clearing first, so keys from an earlier call stay until the
     * adapter reports a result or reset runs. A null or empty params map leaves callBackParam
     * unchanged but is still passed to the adapter.
     */
    public void setData(List<FilterBean.FilterItemBean> list, Map<String, String> params) {
        filterList = list;
        if (params != null && !params.isEmpty()) {
            callBackParam.putAll(params);
        }
        moreFilterAdapter.setData(list, params);
    }

    public void setFilterConfirmListener(FilterListener filterConfirmListener) {
        this.filterConfirmListener = filterConfirmListener;
    }

    public void initView() {
        // Inflating with this as the root makes the layout's views children of this view, so
        // findViewById on the result finds them.
        View view = LayoutInflater.from(context).inflate(R.layout.more_filter_view, this);
        rvFilter = view.findViewById(R.id.rv_filter);
        rvFilter.setLayoutManager(new LinearLayoutManager(context));
        moreFilterAdapter = new MoreFilterAdapter(context);
        rvFilter.setAdapter(moreFilterAdapter);
        moreFilterAdapter.setFilterResultListener(new MoreFilterAdapter.FilterResultListener() {
            @Override
            public void onFilterResult(Map<String, String> map) {
                getFilterResultData(map);
            }
        });

        btnConfirm = view.findViewById(R.id.btn_filter_confirm);
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click ends here and the listener is not
                // called.
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                    return;
                }

                if (filterConfirmListener != null) {
                    filterConfirmListener.onFilterConfirm(callBackParam);
                }

            }
        });

        btnReset = view.findViewById(R.id.btn_filter_reset);
        btnReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                    return;
                }
                moreFilterAdapter.resetData();
                // filterList is the same list object given to setData, so this reset also changes
                // the caller's items.
                if (filterList != null && !filterList.isEmpty()) {
                    for (FilterBean.FilterItemBean itemBean : filterList) {
                        if (itemBean != null && itemBean.type.equals(MoreFilterActivity.FILTER_DATE)) {
                            itemBean.startTime = "";
                            itemBean.endTime = "";
                        }

                        if (itemBean != null && itemBean.children != null && !itemBean.children.isEmpty()) {
                            for (FilterBean.FilterItemBean itemItemBean : itemBean.children) {
                                itemItemBean.isSelected = false;
                            }
                        }
                    }
                }

                // The adapter gets the cleared list with an empty map, and callBackParam is
                // emptied through getFilterResultData, so a following confirm passes an empty map.
                moreFilterAdapter.setData(filterList, new ArrayMap<>());
                getFilterResultData(new HashMap<>());

            }
        });


    }

    /**
     * Works on a copy so the adapter's map is not altered, removes entries whose value the blank
     * check flags, and then swaps the result into callBackParam.
     */
    private void getFilterResultData(Map<String, String> filterParams) {
        Map<String, String> params = new HashMap<>(filterParams);
        // Removing through the iterator avoids the ConcurrentModificationException that map.remove
        // inside this loop would raise.
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> item = it.next();
            if (StringUtil.isBlanks(item.getValue())) {
                it.remove();
            }
        }

        // Clearing first ensures keys missing from the new result do not survive from the last
        // one.
        callBackParam.clear();
        callBackParam.putAll(params);
    }
}
