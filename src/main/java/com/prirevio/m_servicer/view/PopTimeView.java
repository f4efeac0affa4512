/*
 * A tappable header, made of a label and an arrow icon, that shows or hides a linked
 * SelectionGridView. setPopupView links the two both ways, so the grid can also toggle this header
 * when its empty background is tapped. Each toggle flips the grid's visibility and then restyles
 * the header from the grid's new state. refreshUi needs setPopupView to have supplied a non-null
 * grid first.
 */
package com.prirevio.m_servicer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

public class PopTimeView extends LinearLayout {

    private SelectionGridView selectionGridView;
    private TextView showText;
    private ImageView imageIcon;
    private Context context;

    public PopTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public PopTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.pop_select_view, this);
        showText = view.findViewById(R.id.time_view);
        imageIcon = view.findViewById(R.id.img_time);
        // Every instance starts in the closed style.
        styleUi(false);
    }

    /**
     * 设置按钮的样式
     *
     * @param flag
     */
    public void styleUi(boolean flag) {
        // true means open, shown with the open colour and an up arrow; false means closed, shown
        // with the closed colour and a down arrow.
        if (flag) {
            showText.setTextColor(getResources().getColor(R.color.wash_time_open));
            imageIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_time_selecte_up));
        } else {
            showText.setTextColor(getResources().getColor(R.color.wash_time_close));
            imageIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_time_selecte_down));
        }
    }

    /**
     * The click listener is set even when the grid is null.
     */
    public void setPopupView(SelectionGridView selectionGridView, final View root) {
        this.selectionGridView = selectionGridView;
        if (selectionGridView != null) {
            selectionGridView.setPopTimeView(this);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                    return;
                }
                refreshUi();
            }
        });
    }

    /**
     * 刷新界面
     */
    public void refreshUi() {
        if (selectionGridView.isVisibility()) {
            selectionGridView.setVisible(false);
        } else {
            selectionGridView.setVisible(true);
        }
        // The style is read back from the grid's actual visibility after the toggle, so the arrow
        // and the panel stay in step.
        styleUi(selectionGridView.isVisibility());
    }

    public void setTextView(String str) {
        // A null value restores the default time-filter label.
        if (str == null) {
            showText.setText("时间筛选");
        } else {
            showText.setText(str);
        }
    }

}
