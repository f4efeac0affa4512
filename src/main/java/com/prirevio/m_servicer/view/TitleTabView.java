/*
 * A tab view that, after the base tab class handles a selection change, makes its tv_tab label
 * bold when selected and normal when deselected.
 */
package com.prirevio.m_servicer.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.zeus.ui.widget.ZeusTabView;

public class TitleTabView extends ZeusTabView{

    private TextView tvTabView;

    public TitleTabView(Context context) {
        super(context);
    }

    public TitleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSelected(int index, int total) {
        super.onSelected(index, total);
        // The label is looked up on the first selection change and then cached; if it is still
        // missing, setTextBold ignores the null.
        if (tvTabView == null) {
            tvTabView = findViewById(R.id.tv_tab);
        }
        setTextBold(tvTabView, true);
    }

    @Override
    public void onDeselected(int index, int total) {
        super.onDeselected(index, total);
        if (tvTabView == null) {
            tvTabView = findViewById(R.id.tv_tab);
        }
        setTextBold(tvTabView, false);
    }


    public void setTextBold(TextView textView, boolean bold) {
        if (textView != null) {
            if (bold) {
                // Bold keeps the current typeface's family, while deselecting resets to the
                // default typeface rather than the earlier family; invalidate() then forces a
                // redraw.
                textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL), Typeface.BOLD);
            } else {
                textView.setTypeface(null, Typeface.NORMAL);
            }
            textView.invalidate();
        }
    }
}
