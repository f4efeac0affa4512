/*
 * Supplies tag chips to a ListLinerLayout, one inflated view per RemindTagsBean. A bean whose
 * colour control type is 1 is painted with its own background and font colour strings. For any
 * other bean, convertType maps its code to a style constant. setTextViewBg then turns that
 * constant into a drawable and text colour pair.
 */
package com.prirevio.m_servicer.fragment.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.RemindTagsBean;
import com.prirevio.m_servicer.view.ListLinerLayout;

import java.util.List;

public class TagAdapter implements ListLinerLayout.LinerAdapter {

    /**
     * COLOR_TYPE is matched against the bean's colour control type; the other constants are the
     * style codes produced by convertType and read by setTextViewBg.
     */
    private static final int COLOR_TYPE = 1;
    private static final int MORMAL = 1;
    private static final int ORANGE = 2;
    private static final int BLUE = 3;
    private static final int GREEN = 4;

    private List<RemindTagsBean> remindTagsBeans;

    public TagAdapter(List<RemindTagsBean> remindTagsBeans) {
        this.remindTagsBeans = remindTagsBeans;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        RemindTagsBean remindTagsBean = remindTagsBeans.get(position);
        // A new view is inflated for every position with no parent, so nothing is reused between
        // calls.
        View layoutView = View.inflate(parent.getContext(), R.layout.tag_view, null);

        TextView textView = (TextView) layoutView.findViewById(R.id.order_tag);
        textView.setText(remindTagsBean.getName());
        if (remindTagsBean.getColorControlType() == COLOR_TYPE) {
            setTextViewBg(textView, remindTagsBean);
        } else {
            setTextViewBg(textView, convertType(remindTagsBean.getCode()));
        }
        return layoutView;
    }

    @Override
    public int getCount() {
        return remindTagsBeans.size();
    }

    public void setTextViewBg(TextView tv, int type) {
        if (tv != null) {
            if (type == MORMAL) {
                tv.setBackgroundResource(R.drawable.order_tag_bg);
                tv.setTextColor(tv.getContext().getResources().getColor(R.color.color_tag_default));
            } else if (type == ORANGE) {
                tv.setBackgroundResource(R.drawable.order_tag_yellow_bg);
                tv.setTextColor(tv.getContext().getResources().getColor(R.color.color_tag_yellow));
            } else if (type == BLUE) {

                tv.setBackgroundResource(R.drawable.order_tag_blue_bg);
                tv.setTextColor(tv.getContext().getResources().getColor(R.color.color_tag_blue));
            } else if (type == GREEN) {
                tv.setBackgroundResource(R.drawable.order_tag_green_bg);
                tv.setTextColor(tv.getContext().getResources().getColor(R.color
                        .color_tag_green));
            } else {
                // Unknown style codes get the same look as MORMAL.
                tv.setTextColor(tv.getContext().getResources().getColor(R.color.color_tag_default));
                tv.setBackgroundResource(R.drawable.order_tag_bg);
            }
        }
    }

    /**
     * Each colour is applied only when present, so a missing one keeps the layout's default;
     * Color.parseColor takes strings such as "#RRGGBB" and throws IllegalArgumentException on text
     * it cannot parse.
     */
    public void setTextViewBg(TextView tv, RemindTagsBean info) {
        if (tv != null) {

            if (info != null && !TextUtils.isEmpty(info.getBackgroundColor())) {

                tv.setBackgroundColor(Color.parseColor(info.getBackgroundColor()));
            }

            if (info != null && !TextUtils.isEmpty(info.getFontColor())) {

                tv.setTextColor(Color.parseColor(info.getFontColor()));
            }

        }
    }

    /**
     * Codes 10 and 650 map to the orange style, 20 to blue, and every other code, listed or not,
     * to the default style; e.g. 700 gives MORMAL.
     */
    public int convertType(int type) {
        switch (type) {
            case 10://用户延期中
            case 650://服务人员拒绝
                return ORANGE;
            case 20:  //退款中
                return BLUE;
            case 1:  //服务已完成
            case 2:  //交易已取消
            case 700://服务人员申请取消
            default:
                return MORMAL;
        }
    }

}
