/*
 * Full-screen popup with a translucent backdrop that collects a short text note. A text watcher
 * keeps a counter of the trimmed length against maxNum. The cancel button, or any tap above the
 * pop_layout panel, dismisses it. Confirm hands the trimmed text and the popup to the listener,
 * which decides when to dismiss. Clicks are dropped when AnalyticsEventsBridge.onViewClick returns
 * 1.
 */
package com.prirevio.m_servicer.widgets.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

public class BottomDialogView extends PopupWindow {

    private View mDialogView;
    private EditText mEditView;
    private TextView cancelBtn, confirmBtn;
    private TextView mShowText;
    /**
     * Upper bound shown in the counter; longer texts display as the bound.
     */
    private int maxNum = 100;
    private int mCurrent = 0;

    public BottomDialogView(final Activity context, final BottomDialogOnclickListener bottomDialogOnclickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = inflater.inflate(R.layout.dialog_mark, null);

        mEditView = (EditText)mDialogView.findViewById(R.id.payPassEt);
        cancelBtn = (TextView)mDialogView.findViewById(R.id.mark_cancle);
        confirmBtn = (TextView)mDialogView.findViewById(R.id.mark_sure);
        mShowText = (TextView)mDialogView.findViewById(R.id.show_text);
        mShowText.setText(getCurrentText(0));

        mEditView.requestFocus();
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString().trim();
                // Counts the trimmed text, so leading and trailing spaces are not counted; for
                // example, 120 characters show "100/100".
                if(value.length() > maxNum){
                    mCurrent = maxNum;
                }else {
                    mCurrent = value.length();
                }
                mShowText.setText(getCurrentText(mCurrent));

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // Does not dismiss; the listener receives this popup so it can close it after
                // handling the text.
                bottomDialogOnclickListener.onPositiveClick(mEditView.getText().toString().trim(),BottomDialogView.this);
            }
        });

        // 设置弹出窗体的View
        this.setOutsideTouchable(true);
        // MATCH_PARENT size with a focusable window lets the edit text take keyboard input while
        // the semi-transparent background covers the whole screen.
        this.setContentView(mDialogView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体的半透明背景
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // 添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mDialogView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The panel's top edge in the root view's coordinates; touches above it count as
                // outside.
                int height = mDialogView.findViewById(R.id.pop_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every touch on the root, so only an ACTION_UP above the panel
                // dismisses.
                return true;
            }
        });

    }

    /**
     * Formats the counter as "current/max"; for example, getCurrentText(0) gives "0/100".
     */
    private String getCurrentText(int localSize){
        StringBuilder builder = new StringBuilder();
        builder.append(localSize).append("/").append(maxNum);
        return builder.toString();
    }
}
