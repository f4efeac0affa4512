/*
 * Supplies the pages of the conversation-list banner. It reports Integer.MAX_VALUE items and maps
 * each position onto the data modulo its size, so the pager can keep advancing in one direction.
 * Each page is a DynamicView rendered from the item's template name and JSON data, tagged with its
 * tracking id. An exposure event is sent the first time each tracking id is bound. Once maxHeight
 * is positive, every page is forced to that height.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bk.dynamic.DynamicView;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.conv.net.response.PartialUIConfigInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dv.IMDVCommonExternalDataBean;
import com.cydetec.sdk.chatui.init.dv.IMDynamicViewEventInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话列表的banner适配器
 */
public class ConvListBannersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ConvListBannersAdapter";

    private int maxHeight;

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public static class BannersViewHolder extends RecyclerView.ViewHolder {
        public final DynamicView mDynamicView;

        public BannersViewHolder(View itemView) {
            super(itemView);
            mDynamicView = (DynamicView) itemView;
        }
    }

    /**
     * Tracking ids already reported. The list lives as long as this adapter, and the banner row
     * creates a new adapter whenever its data changes.
     */
    protected List<String> exposuredTrackingIds = new ArrayList<>();
    protected List<PartialUIConfigInfo.Item> mDatas = new ArrayList<>();


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DynamicView dynamicView = new DynamicView(parent.getContext());
        dynamicView.registerEventInfoHandler(new IMDynamicViewEventInfo());
        dynamicView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BannersViewHolder(dynamicView);
    }

    public void setDatas(List<PartialUIConfigInfo.Item> datas) {
        mDatas.clear();
        maxHeight = 0; // reset maxHeight to measure correct item's height
        // Null or empty input leaves the adapter with no items.
        if (CollectionUtil.isNotEmpty(datas)) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public List<PartialUIConfigInfo.Item> getDatas() {
        return mDatas;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AnalyticsEventsBridge.onBindViewHolder(this, holder, position);
        // With no items, binding stops here, which also keeps the modulo below from dividing by
        // zero.
        if (mDatas.size() == 0) {
            Logg.e(TAG, "empty datas");
            return;
        }
        // Example: position 7 with 3 items binds item 1.
        bindView((BannersViewHolder) holder, position % mDatas.size());
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A practically endless count lets the pager loop through the items without a last page.
        return Integer.MAX_VALUE;
    }

    protected void bindView(BannersViewHolder bannersViewHolder, int position) {
        PartialUIConfigInfo.Item item = mDatas.get(position);

        // 自适应高度
        if (maxHeight > 0) {
            // When a tallest height is known, every page is given it so shorter pages match.
            // Otherwise WRAP_CONTENT lets the page report its natural height for measuring.
            ViewGroup.LayoutParams layoutParams = bannersViewHolder.mDynamicView.getLayoutParams();
            layoutParams.height = maxHeight;
            Logg.d(TAG, "maxHeight:" + maxHeight + ";position = " + position);
            bannersViewHolder.mDynamicView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = bannersViewHolder.mDynamicView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bannersViewHolder.mDynamicView.setLayoutParams(layoutParams);
        }

        bannersViewHolder.mDynamicView.setTemplateName(item.name);
        try {
            // If item.data is not valid JSON, render throws and the business data below is not
            // set, but the exposure check after the catch still runs.
            bannersViewHolder.mDynamicView.render(new JSONObject(item.data));
            //bindview的时候 需要设置dynamicView的业务层参数 包括统计分析字段
            Map<String, String> analysisMap = new HashMap<>();
            analysisMap.put("tracking_id", item.tracking_id);

            bannersViewHolder.mDynamicView.setBusinessData(new IMDVCommonExternalDataBean(item.needGroupPid, analysisMap, "33752"));
        } catch (JSONException e) {
            e.printStackTrace();
            Logg.e(TAG, "render exception:", e);
        }


        // Reports each tracking id once per adapter; later rebinds of the same item, including its
        // looped copies, are not reported again.
        if (!exposuredTrackingIds.contains(item.tracking_id)) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onConvListBannerExposureEvent(item.needGroupPid, item.tracking_id);
            exposuredTrackingIds.add(item.tracking_id);
        }
    }
}
