/*
 * Holds a clock time as public hour, minute and second fields, formats it as hour and minute only,
 * and parses "hour:minute" strings, falling back to the current time when the text is empty or not
 * in that form.
 */
package com.cydetec.sdk.chatui.conv.bean;

import android.text.TextUtils;

import com.cydetec.sdk.chatui.util.ChatDateUtil;

import java.util.Calendar;

/**
 * desc:时分秒时间实体类
 */
public class TimeBean {
    /**
     * Takes hour and minute from the default-zone calendar; second is left 0.
     */
    public static TimeBean now() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        return new TimeBean(hour, minute);
    }

    public int hour;
    public int minute;
    public int second;

    public TimeBean(int hour) {
        this.hour = hour;
    }

    public TimeBean(int hour, int minute) {
        this(hour, minute, 0);
    }

    public TimeBean(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * 按照时分格式 格式化
     */
    public String format() {
        String time = ChatDateUtil.formatTime(hour, minute);
        return time;
    }

    /**
     * convert string time ("hour:minute") to time bean.
     */
    public static TimeBean convert2TimeBean(String time) {
        TimeBean timeBean = null;
        if (TextUtils.isEmpty(time)) {
            return now();
        } else {
            // For example "08:30" splits into two terms that trimZero turns into numbers, while
            // "8:30:15" or "830" give a term count other than two and return now().
            String[] terms = time.split(":");
            if (terms != null && terms.length == 2) {
                int hour = ChatDateUtil.trimZero(terms[0]);
                int minute = ChatDateUtil.trimZero(terms[1]);
                timeBean = new TimeBean(hour, minute);
            } else {
                timeBean = now();
            }
        }

        return timeBean;
    }
}
