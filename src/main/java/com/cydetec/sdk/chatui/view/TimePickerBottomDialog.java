/*
 * Bottom-sheet dialog that lets the user pick an hour, or an hour and a minute, from a
 * TimeWheelLayout and passes the choice to a Callback. Callers configure it through the chaining
 * setters before it is first shown, because onCreate reads those fields once, in initView and then
 * initData, to set the wheel's mode, range, title and formatter. Start and end bounds move one
 * minute inward as they are set, and missing bounds fall back to 00:00 and an end that depends on
 * the mode. Confirm with a callback delivers the selection and dismisses; other clicks cancel
 * unless the analytics bridge consumes them.
 */
package com.cydetec.sdk.chatui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.TimeBean;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.DialogUtil;
import com.cydetec.sdk.chatui.view.wheelview.TimeWheelLayout;

public class TimePickerBottomDialog extends Dialog implements View.OnClickListener {
  /**
   * Labels hours with 点 and minutes with 分 after ChatDateUtil.fillZero; seconds get no suffix.
   */
  public static TimeWheelLayout.TimeFormatter WithMinuteTimeFormatter = new TimeWheelLayout.TimeFormatter() {
    @Override
    public String formatHour(int hour) {
      return ChatDateUtil.fillZero(hour) + "点";
    }

    @Override
    public String formatMinute(int minute) {
      return ChatDateUtil.fillZero(minute) + "分";
    }

    @Override
    public String formatSecond(int second) {
      return ChatDateUtil.fillZero(second);
    }
  };

  /**
   * Shows each hour followed by a fixed "  00", so the hour wheel reads as whole hours; minutes
   * and seconds are formatted as in WithMinuteTimeFormatter.
   */
  public static TimeWheelLayout.TimeFormatter noMinuteTimeFormatter = new TimeWheelLayout.TimeFormatter() {
    @Override
    public String formatHour(int hour) {
      return ChatDateUtil.fillZero(hour) + "  00";
    }

    @Override
    public String formatMinute(int minute) {
      return ChatDateUtil.fillZero(minute) + "分";
    }

    @Override
    public String formatSecond(int second) {
      return ChatDateUtil.fillZero(second);
    }
  };

  public RelativeLayout rl_base_dialog, rl_dialog_title;
  public TextView tv_dialog_title;

  private TimeBean mStartTime;

  private TimeBean mEndTime;

  /**
   * A value of 1 selects hour-only mode, where the end defaults to 24:00 and confirm reports only
   * the hour; any other value uses hour and minute with a 23:59 default end.
   */
  private int mTimeMode;

  private LinearLayout mWrapperLayout;

  private TimeWheelLayout mTimeWheelLayout;

  private TextView mBtnFinish, mBtnCancel;
  private String mTitle;
  private TimeWheelLayout.TimeFormatter mTimeFormatter;

  /**
   * Read only in initView, so it takes effect only if set before the dialog is first shown.
   */
  public boolean isHeightWrapContent;

  private Callback mCallback;

  public TimePickerBottomDialog(Context context) {
    super(context, R.style.chatui_dialog_bottom);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DialogUtil.setupFullScreen(this);
    setContentView(R.layout.chatui_dialog_time_picker);
    initView();
    initData();
  }

  public void initView() {
    rl_base_dialog = findViewById(R.id.chatui_base_dialog);
    tv_dialog_title = findViewById(R.id.chatui_tv_dialog_title);
    rl_dialog_title = findViewById(R.id.chatui_rl_dialog_title);

    mWrapperLayout = findViewById(R.id.chatui_ll_content);
    mBtnCancel = findViewById(R.id.chatui_btn_cancel);
    mBtnFinish = findViewById(R.id.chatui_btn_confirm);
    mTimeWheelLayout = findViewById(R.id.chatui_time_wheel_layout);
    if (isHeightWrapContent) {
      heightWrapContent();
    }
  }

  public void initData() {
    if (!TextUtils.isEmpty(mTitle)) {
      tv_dialog_title.setVisibility(View.VISIBLE);
      tv_dialog_title.setText(mTitle);
    } else {
      tv_dialog_title.setVisibility(View.GONE);
    }
    mTimeWheelLayout.setMode(mTimeMode);
    // With no start bound the range begins at 00:00, and the start is also passed to setRange as
    // the initially selected time.
    if (mStartTime == null) {
      mStartTime = new TimeBean(0, 0);
    }
    if (mEndTime == null) {
      endTimeForTimeMode(mTimeMode);
    }
    mTimeWheelLayout.setRange(mStartTime, mEndTime, mStartTime);
    mTimeWheelLayout.setTimeFormatter(mTimeFormatter);
    rl_base_dialog.setOnClickListener(this);
    mBtnCancel.setOnClickListener(this);
    mBtnFinish.setOnClickListener(this);
  }

  private void endTimeForTimeMode(int mTimeMode) {
    if (mTimeMode == 1) {
      mEndTime = new TimeBean(24, 0);
    } else {
      mEndTime = new TimeBean(23, 59);
    }
  }

  @Override
  public void onClick(final View v) {
    // When the analytics bridge returns 1 the click is consumed and neither confirm nor cancel
    // runs.
    if (1 == AnalyticsEventsBridge.onViewClick(v, this)){
      return;
    }
    // Confirm with a callback reports the selection and dismisses; confirm without a callback, the
    // cancel button and the background click all fall through to cancel().
    if (v.getId() == R.id.chatui_btn_confirm) {
      if (mCallback != null) {
        if (mTimeMode == 1) {
          mCallback.updateTime(new TimeBean(mTimeWheelLayout.getSelectedHour()));
        }else {
          mCallback.updateTime(new TimeBean(mTimeWheelLayout.getSelectedHour(), mTimeWheelLayout.getSelectedMinute()));
        }
        dismiss();
        return;
      }
    }
    cancel();
  }

  private void heightWrapContent() {
    ViewGroup.LayoutParams lp = mWrapperLayout.getLayoutParams();
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    mWrapperLayout.setLayoutParams(lp);
  }

  /**
   * Makes the end bound exclusive by moving it one minute earlier, mutating the caller's TimeBean
   * in place: 14:30 becomes 14:29 and 14:00 becomes 13:59, while 00:00 becomes 00:01 instead. A
   * null keeps the mode default that initData applies.
   */
  public TimePickerBottomDialog withEndTime(TimeBean endTime) {
    this.mEndTime = endTime;
    if (mEndTime != null) {
      if (mEndTime.minute > 0) {
        mEndTime.minute -= 1;
      } else {
        if (mEndTime.hour == 0) {
          mEndTime.hour = 0;
          mEndTime.minute = 1;
        } else {
          mEndTime.hour -= 1;
          mEndTime.minute = 59;
        }
      }
    }
    return this;
  }

  /**
   * Makes the start bound exclusive by moving it one minute later, again mutating the caller's
   * object: 10:30 becomes 10:31 and 10:59 becomes 11:00, while 23:59 becomes 23:58 instead.
   */
  public TimePickerBottomDialog withStartTime(TimeBean startTime) {
    this.mStartTime = startTime;
    if (mStartTime != null) {
      if (mStartTime.minute < 59) {
        this.mStartTime.minute += 1;
      } else {
        if (this.mStartTime.hour == 23) {
          this.mStartTime.hour = 23;
          this.mStartTime.minute = 58;
        } else {
          this.mStartTime.hour += 1;
          this.mStartTime.minute = 0;
        }
      }
    }

    return this;
  }

  public TimePickerBottomDialog withFinishBtnClickCallback(Callback callback) {
    this.mCallback = callback;
    return this;
  }

  public TimePickerBottomDialog withTitle(String title) {
    this.mTitle = title;
    return this;
  }

  public void setHeightWrapContent(boolean heightWrapContent) {
    isHeightWrapContent = heightWrapContent;
  }

  public TimePickerBottomDialog setUserMode(int mode) {
    this.mTimeMode = mode;
    return this;
  }

  public TimePickerBottomDialog setTimeFormatter(TimeWheelLayout.TimeFormatter timeFormatter) {
    this.mTimeFormatter = timeFormatter;
    return this;
  }

  public interface Callback {
    /**
     * 更新时间
     */
    void updateTime(TimeBean timeBean);
  }
}
