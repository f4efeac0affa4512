package com.cydetec.sdk.chatui.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.cydetec.sdk.chatui.conv.bean.TimeBean;

/** Hour and minute wheels between a start and an end time; mode 1 picks whole hours only. */
public class TimeWheelLayout extends LinearLayout {
    public static final int MODE_HOUR = 1;
    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;

    public TimeWheelLayout(Context context) {
        this(context, null);
    }

    public TimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mHourPicker = new NumberPicker(context);
        mMinutePicker = new NumberPicker(context);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(59);
        addView(mHourPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mMinutePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setMode(int mode) {
        mMinutePicker.setVisibility(mode == MODE_HOUR ? GONE : VISIBLE);
    }

    public void setRange(TimeBean start, TimeBean end, TimeBean selected) {
        mHourPicker.setMinValue(start.hour);
        mHourPicker.setMaxValue(end.hour);
        mHourPicker.setValue(selected.hour);
        mMinutePicker.setValue(selected.minute);
    }

    public void setTimeFormatter(final TimeFormatter formatter) {
        if (formatter == null) {
            return;
        }
        mHourPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return formatter.formatHour(value);
            }
        });
        mMinutePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return formatter.formatMinute(value);
            }
        });
    }

    public int getSelectedHour() {
        return mHourPicker.getValue();
    }

    public int getSelectedMinute() {
        return mMinutePicker.getVisibility() == VISIBLE ? mMinutePicker.getValue() : 0;
    }

    public interface TimeFormatter {
        String formatHour(int hour);

        String formatMinute(int minute);

        String formatSecond(int second);
    }
}
