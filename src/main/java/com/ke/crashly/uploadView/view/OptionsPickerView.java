package com.ke.crashly.uploadView.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ke.crashly.uploadView.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column options picker at the bottom of the screen: a title bar with cancel and confirm and
 * a wheel of the items (the platform's NumberPicker). Confirming hands the selected index to the
 * listener and closes it.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder mBuilder;
    private final Dialog mDialog;
    private final NumberPicker mWheel;
    private List<T> mItems = new ArrayList<>();

    public OptionsPickerView(OptionsPickerBuilder builder) {
        mBuilder = builder;
        LinearLayout content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(builder.bgColor);

        LinearLayout titleBar = new LinearLayout(builder.context);
        titleBar.setBackgroundColor(0xFF000000 | builder.titleBgColor);
        TextView cancel = titleButton("取消", builder.cancelColor, Gravity.START);
        TextView submit = titleButton("确定", builder.submitColor, Gravity.END);
        titleBar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(titleBar);

        mWheel = new NumberPicker(builder.context);
        mWheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mWheel.setWrapSelectorWheel(false);
        mWheel.setTextSize(builder.contentTextSize * builder.context.getResources().getDisplayMetrics().scaledDensity);
        mWheel.setTextColor(builder.textColorCenter);
        View divider = new View(builder.context);
        divider.setBackgroundColor(builder.dividerColor);
        content.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        content.addView(mWheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(builder.context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(content);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(builder.bgColor));
            window.setDimAmount(((builder.outSideColor >>> 24) & 0xFF) / 255f);
        }
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            if (mBuilder.listener != null && !mItems.isEmpty()) {
                mBuilder.listener.onOptionsSelect(mWheel.getValue(), 0, 0, v);
            }
            dismiss();
        });
    }

    private TextView titleButton(String text, int color, int gravity) {
        TextView button = new TextView(mBuilder.context);
        int padding = (int) (12 * mBuilder.context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(gravity);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        return button;
    }

    /**
     * The items shown, by their toString; the builder's first option is selected.
     */
    public void setPicker(List<T> items) {
        mItems = items == null ? new ArrayList<>() : new ArrayList<>(items);
        String[] labels = new String[Math.max(1, mItems.size())];
        labels[0] = "";
        for (int i = 0; i < mItems.size(); i++) {
            labels[i] = String.valueOf(mItems.get(i));
        }
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(labels.length - 1);
        mWheel.setDisplayedValues(labels);
        mWheel.setValue(Math.min(mBuilder.option1, labels.length - 1));
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
