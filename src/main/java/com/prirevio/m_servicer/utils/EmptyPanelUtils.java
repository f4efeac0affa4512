/*
 * Fills a CommonEmptyPanel with an icon, a main title and a subtitle, all chosen from a status
 * code, for screens that have nothing to show. The instance holds one click listener, which
 * setPanelInfo attaches to each panel it fills. A caller builds the utility once, optionally
 * replaces the listener, then calls setPanelInfo with one of the four status constants.
 */
package com.prirevio.m_servicer.utils;

import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.prirevio.m_servicer.R;
import com.cydetec.common.ui.view.CommonEmptyPanel;

public class EmptyPanelUtils {
    /**
     * These status codes are matched by value with == in setPanelInfo; each of the four values is
     * distinct.
     */
    public static int NO_DATA = 1;
    public static int NO_NET = 2;
    public static int WASH_NO_GET_CLOTH_DATA = 3;
    public static int WASH_NO_QUALITY_DATA = 4;

    private static final String noData = "暂无数据";
    private static final String getDateFailed = "网络连接失败，检查后重试";
    private static final String clickPageRetry = "请点击页面重试";
    private static final String noWashData = "暂无收衣单";
    private static final String noWashQualityData = "暂无质检单";

    private View.OnClickListener listener;

    public EmptyPanelUtils(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setPanelInfo(int statusType,CommonEmptyPanel emptyPanel){
        if (emptyPanel == null){
            return;
        }
        // These defaults stand when statusType matches none of the four codes: the no-data icon
        // with an empty main title and subtitle.
        int drawableId = R.drawable.icon_no_data;
        String icText = "";
        String mtText = "";
        if (statusType == NO_DATA){
            drawableId = R.drawable.icon_no_data;
            mtText = noData;
        } else if (statusType == NO_NET){
            drawableId = R.drawable.icon_no_net;
            // Only the no-network case fills the subtitle. Every other case sets it to "", so a
            // reused panel loses any earlier subtitle.
            icText = clickPageRetry;
            mtText = getDateFailed;
        } else if (statusType == WASH_NO_GET_CLOTH_DATA){ //没有收衣数据
            drawableId = R.drawable.icon_no_data;
            mtText = noWashData;
        } else if (statusType == WASH_NO_QUALITY_DATA){ //没有质检数据
            drawableId = R.drawable.icon_no_data;
            mtText = noWashQualityData;
        }
        emptyPanel.setCenterImageView(AppCompatResources.getDrawable(emptyPanel.getContext(),drawableId));
        emptyPanel.setSubTitle(icText);
        emptyPanel.setMainTitle(mtText);
        // With no listener held, the panel keeps whatever click listener it already had, because
        // this method never clears it.
        if (listener != null){
            emptyPanel.setOnClickListener(listener);
        }
    }

    public void setOnClickListener(View.OnClickListener listener){
        // A null argument is ignored, so a listener, once held, cannot be removed through this
        // method.
        if (listener != null){
            this.listener = listener;
        }
    }
}
